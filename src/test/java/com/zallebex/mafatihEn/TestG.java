/*
 * Subclass of G that clears Parse's static set-up and then runs G's own start-up.
 */
package com.zallebex.mafatihEn;

import com.parse.ParseReset;

/**
 * The application under test (robolectric.properties): Robolectric makes a new one for each test
 * in the same JVM, while Parse keeps its set-up in static fields, so that is cleared first.
 */
public class TestG extends G {

	@Override
	public void onCreate() {
		// The reset comes first, so the start-up in super.onCreate finds no state left by an
		// earlier test.
		ParseReset.reset();
		super.onCreate();
	}
}
