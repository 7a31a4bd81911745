/*
 * Shared helpers for the download and push tests. audioServer serves audio files from a local
 * port, waitFor pumps the main looper while background threads finish, and audioFile gives the
 * path a downloaded name is saved to, under the same G.sdcardPath the app uses.
 */
package com.zallebex.mafatihEn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: an audio server on this machine, waiting. */
public class TestData {

	/** Milliseconds the audio server waits before it answers. */
	public static volatile long serverDelay = 0;

	/**
	 * Serves /mafatih/NAME.mp3 as 3000 bytes on 127.0.0.1 for each NAME given, 404 for the rest,
	 * and points G.DownloadPath at it.
	 */
	public static HttpServer audioServer(final String... names) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mafatih/", exchange -> {
			try {
				// Sleeping inside the handler delays every answer by serverDelay; an interrupt
				// only ends the wait early.
				Thread.sleep(serverDelay);
			} catch (InterruptedException e) {
			}
			String path = exchange.getRequestURI().getPath();
			boolean found = false;
			for (String name : names)
				found |= path.equals("/mafatih/" + name + ".mp3");
			byte[] body = new byte[found ? 3000 : 0];
			// A length of -1 tells HttpServer there is no body, so a 404 is sent empty.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// G.DownloadPath is static, so the app downloads from this server until another call
		// replaces the path.
		G.DownloadPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/mafatih/";
		return server;
	}

	/**
	 * Runs the main looper and moves the clock until the condition holds, for 10 s at most; the
	 * clock also drives the delayed messages of background loopers such as Picasso's.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			// At most 200 rounds of a 50 ms real sleep plus 50 ms of looper time, about ten
			// seconds; on timeout it returns quietly and the caller's assertion reports the
			// failure.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public static File audioFile(String name) {
		return new File(G.sdcardPath + G.mp3SavePath, name + ".mp3");
	}
}
