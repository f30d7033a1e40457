/*
 * Stand-in for Android's android.util.Log, the game's only Android API, so that it builds and runs
 * off Android: Log.e writes the line to standard error.
 */
package android.util;

public final class Log {
	public static int e(String tag, String msg) {
		System.err.println(tag + ": " + msg);
		return 0;
	}
}
