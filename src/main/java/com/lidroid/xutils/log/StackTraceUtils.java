/*
 * Returns the frame just outside the outermost XLog frame on the current thread's stack, that is
 * XLog's caller, or the outermost frame when no XLog frame is found.
 */
package com.lidroid.xutils.log;

public class StackTraceUtils {

    /**
     * The stack element of the code that called XLog.
     */
    public static StackTraceElement getCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String logClass = XLog.class.getName();
        for (int i = stack.length - 2; i >= 0; i--) {
            if (stack[i].getClassName().equals(logClass)) {
                return stack[i + 1];
            }
        }
        return stack[stack.length - 1];
    }
}
