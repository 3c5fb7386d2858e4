/*
 * Writes error logs tagged with the calling class, method and line number, either to a registered
 * LogCallback or to Android's Log.e. logCallback and tagPrefix are shared static settings read on
 * every call, so setting a callback sends all later error output to it instead of Logcat.
 */
package com.lidroid.xutils.log;

import android.text.TextUtils;
import android.util.Log;

public class XLog {

    public static String tagPrefix = "";

    public static boolean infoEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean traceEnabled = true;
    public static LogCallback logCallback = null;

    private static String formatCaller(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        // Keeps only the text after the last dot, and the whole name when there is no dot; with
        // prefix "App" the tag becomes "App:MainActivity.onCreate(L:42)".
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        return TextUtils.isEmpty(tagPrefix) ? tag : tagPrefix + ":" + tag;
    }

    public static void logError(String msg, Throwable throwable) {
        if (errorEnabled) {
            String tag = formatCaller(StackTraceUtils.getCaller());
            if (logCallback != null) {
                logCallback.log(tag, msg, throwable);
            } else {
                Log.e(tag, msg, throwable);
            }
        }
    }
}
