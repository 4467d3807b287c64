/*
 * Static logging facade in which each untagged method forwards to a tagged variant, passing the
 * shared tag set by setTag. Every tagged method has an empty body, so no call here produces output
 * or throws, whatever the tag or message.
 */
package app.util;

// 出力先を持たないロガー（タグ付きのメソッドは何もしない）
public class Logger {

	/**
	 * Null until setTag is called.
	 */
	private static String tag;

	public static final void logError(String message) {
		Logger.logErrorWithTag(tag, message);
	}

	public static final void logErrorWithTag(String tag, String message) {
	}

	public static final void logErrorWithCause(String message, Throwable tr) {
		logErrorWithTagAndCause(tag, message, tr);
	}

	public static final void logErrorWithTagAndCause(String tag, String message, Throwable tr) {
	}

	public static final void logWarning(String message) {
		logWarningWithTag(tag, message);
	}

	public static final void logWarningWithTag(String tag, String message) {
	}

	public static final void logInfo(String message) {
		logInfoWithTag(tag, message);
	}

	public static final void logInfoWithTag(String tag, String message) {
	}

	/**
	 * Replaces the tag for every later untagged call, process-wide.
	 */
	public static void setTag(String tag) {
		Logger.tag = tag;
	}

	public static final void logVerbose(String message) {
		logDebugWithTag(tag, message);
	}

	public static final void logVerboseWithTag(String tag, String message) {
	}

	public static final void logDebug(String message) {
		logVerboseWithTag(tag, message);
	}

	public static final void logDebugWithTag(String tag, String message) {
	}
}
