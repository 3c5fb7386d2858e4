/*
 * Thread that reports a throwable to the crash handler, then shows a crash dialog with the given
 * message.
 */
package com.rscja.keyboardhelper;

import android.content.Context;
import android.os.Looper;

class CrashHandlerThread extends Thread {
	final CrashHandler handler;
	final Context context;
	final String message;
	final Throwable throwable;
	
	CrashHandlerThread(CrashHandler handler, Throwable throwable, Context context, String message) {
		this.handler = handler;
		this.throwable = throwable;
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void run() {
		 // A Looper is prepared so the dialog can be created on this thread; loop then blocks,
		 // keeping the thread alive to run it.
		 Looper.prepare();
		 handler.handle(new Exception(throwable));
		 CrashDialog.show(context, message);
		 Looper.loop();
	}

}
