package com.rscja.keyboardhelper;

import android.app.Activity;

import com.lidroid.xutils.log.XLog;

/**
 * Default handler of uncaught exceptions: logs the error and shows the crash dialog over the
 * activity on top, whose button closes every activity.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Activity activity = ActivityRegistry.getInstance().currentActivity();
		// Without a screen there is nothing to show the dialog on, so the error is only logged.
		if (activity == null) {
			handle(new Exception(throwable));
			return;
		}
		new CrashHandlerThread(this, throwable, activity, activity.getString(R.string.msg_crash)).start();
	}

	void handle(Exception e) {
		XLog.logError("uncaught exception", e);
	}
}
