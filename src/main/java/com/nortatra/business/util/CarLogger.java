/*
 * Writes Android log lines prefixed with the calling file, line and method, at a level picked by a
 * number from 1 to 5. The error, errorWithTag and download entry points all pass into log, and
 * clearing the shared enabled flag silences all of them.
 */
package com.nortatra.business.util;

import android.util.Log;

public class CarLogger {
    public static final String TAG = CarLogger.class.getSimpleName();

    public static String logTag = "";

    public static String defaultTag = "";

    public static boolean enabled = true;

    static {
        // Both tags are set once when the class loads; error logs under defaultTag.
        logTag = "HXYL-CarMsg";
        defaultTag = "HXYL-CarMsg";
    }

    public static void download(String text) {
        // Logs at debug level under the literal tag DOWNLOAD, not defaultTag.
        log(2, "DOWNLOAD", text);
    }

    /**
     * 错误信息
     */

    public static void error(final Object object) {
        log(5, CarLogger.defaultTag, object);
    }

    public static void errorWithTag(final String logTag, final Object object) {
        log(5, logTag, object);
    }



    // levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    public static void log(final int logLevel, String logTag, final Object object) {
        if (enabled) {
            // Frame index 4 is read below, so the reported location depends on how many calls sit
            // between the original caller and this method; going through error or download adds
            // one of them.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

            // got file, method and line number where we called our Log method from:
            final String className = stackTraceElements[4].getFileName();
            final String methodName = stackTraceElements[4].getMethodName();
            final int lineNumber = stackTraceElements[4].getLineNumber();
            // A null tag falls back to the caller's file name, for example Foo.java.
            logTag = logTag == null ? className : logTag;
            // Only the first letter is capitalized, so a method named onCreate prints as OnCreate.
            String methodUpperCase = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[ (").append(className).append(":").append(lineNumber).append(")#").append(methodUpperCase).append(" ] ");
            String logMsg = object == null ? "Log with null Object" : object.toString();
            if (logMsg != null) {
                stringBuilder.append(logMsg);
            }
            logMsg = stringBuilder.toString();
            // Any level outside 1 to 5 falls to default and writes nothing.
            switch (logLevel) {
                case 5:
                    Log.e(logTag, logMsg);
                    break;
                case 2:
                    Log.d(logTag, logMsg);
                    break;
                case 3:
                    Log.i(logTag, logMsg);
                    break;
                case 1:
                    Log.v(logTag, logMsg);
                    break;
                case 4:
                    Log.w(logTag, logMsg);
                    break;
                default:

                    break;
            }
        }
    }
}
