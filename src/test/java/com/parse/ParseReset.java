/*
 * Lives in Parse's own package so that it can clear Parse's internal state between tests.
 */
package com.parse;

/** Test helper: each test's new application may initialize Parse again. */
public class ParseReset {

	public static void reset() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
