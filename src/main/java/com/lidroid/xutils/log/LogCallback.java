/*
 * Receives tag, message and throwable; XLog sends errors here instead of Logcat.
 */
package com.lidroid.xutils.log;

public interface LogCallback {

    public void log(String tag, String msg, Throwable throwable);

}
