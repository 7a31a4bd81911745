/*
 * Static helpers used across the screens. overrideFonts walks a view tree and recursiveAddNomedia
 * walks the folders under the audio path built from G.sdcardPath and G.mp3SavePath.
 * checkWriteAbility builds on makeFolder.
 */
package com.zallebex.mafatihEn.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.mafatihEn.G;

import java.io.File;
import java.io.IOException;

/**
 * Small helpers shared by the screens: dialogs, fonts, folders and numbers.
 */
public class Utills {

	public static void ShowDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Sets the typeface on the view and on every TextView under it. */
	public static void overrideFonts(Context context, View v, Typeface font) {
		// Only leaf TextViews get the font; a ViewGroup passes it down and is itself left as it
		// is.
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++)
				overrideFonts(context, group.getChildAt(i), font);
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(font);
		}
	}

	/** True when a file can be created in the folder, which is made first if missing. */
	public static boolean checkWriteAbility(String path) {
		if (!makeFolder(path))
			return false;
		// Probes by creating and deleting a small file in the folder; the result is whether the
		// delete succeeded.
		File probe = new File(path, ".write_test");
		try {
			probe.createNewFile();
			return probe.delete();
		} catch (IOException e) {
			return false;
		}
	}

	/** True when the folder exists afterwards. */
	public static boolean makeFolder(String path) {
		File folder = new File(path);
		// An existing folder counts at once; otherwise mkdirs also makes any missing parents.
		return folder.isDirectory() || folder.mkdirs();
	}

	public static double round(double value, int places) {
		// For example 3.14159 with 2 places: factor 100, 314.159 rounds to 314, giving 3.14.
		double factor = Math.pow(10, places);
		return Math.round(value * factor) / factor;
	}

	public static int getScreenOrientation(Activity activity) {
		// Any value other than landscape is reported as portrait.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	/** Writes the digits of a number in Persian digits. */
	public static String ReplaceAdad(String text) {
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray())
			result.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + c - '0') : c);
		return result.toString();
	}

	/**
	 * Hides the downloaded audio from the gallery with a .nomedia file in the audio folder and
	 * each folder under it, or removes those files when the audio is to be shown.
	 */
	public static void recursiveAddNomedia(boolean saveToGallery) {
		addNomedia(new File(G.sdcardPath + G.mp3SavePath), saveToGallery);
	}

	private static void addNomedia(File folder, boolean saveToGallery) {
		// Files and missing paths end the recursion, so only folders get a .nomedia.
		if (!folder.isDirectory())
			return;
		File nomedia = new File(folder, ".nomedia");
		try {
			// A failure to create the file is ignored, and the walk still goes on into the
			// subfolders.
			if (saveToGallery)
				nomedia.delete();
			else
				nomedia.createNewFile();
		} catch (IOException e) {
		}
		for (File child : folder.listFiles())
			addNomedia(child, saveToGallery);
	}
}
