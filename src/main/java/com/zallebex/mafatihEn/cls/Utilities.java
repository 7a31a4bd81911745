/*
 * Turns a millisecond count into a minutes-and-seconds clock string, adding hours only when there
 * are any.
 */
package com.zallebex.mafatihEn.cls;

/**
 * Formats playback times.
 */
public class Utilities {

	/** For example 75000 gives "1:15" and 3725000 gives "1:02:05". */
	public static String milliSecondsToTimer(long milliseconds) {
		// Integer division drops leftover milliseconds: 40999 gives 40 seconds, shown as 0:40.
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0)
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		return String.format("%d:%02d", minutes, seconds);
	}
}
