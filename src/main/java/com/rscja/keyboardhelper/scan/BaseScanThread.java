/*
 * Holds the state and output steps shared by the scan threads. The constructor reads the output
 * options from the intent, and a subclass's run() fills data. playSound() and outputData() then
 * give feedback and deliver the text as a broadcast or a clipboard entry. quitLooperLater() needs
 * a prepared looper on the calling thread, and it lets Looper.loop() return five seconds later so
 * the thread ends.
 */
package com.rscja.keyboardhelper.scan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.rscja.keyboardhelper.R;
import com.rscja.keyboardhelper.SoundPlayer;

public class BaseScanThread extends Thread {
	protected Context context;
	protected SoundPlayer feedback;
	protected String data;

	protected boolean sendEnter, sendTab;
	private String prefix, suffix;
	private int target;

	/**
	 * Subclasses treat 1 as open, 2 as close, 4 as stop scan and any other value as one read; the
	 * tag-reading threads pass 3.
	 */
	protected int mode = 3;

	public BaseScanThread(Context context, Intent intent, int mode) {

		this.context = context;
		this.feedback = SoundPlayer.getInstance(this.context);

		// With a null intent the flags stay false, prefix and suffix stay null and target stays 0,
		// so results are broadcast with nothing added.
		if (intent != null) {
			sendEnter = intent.getBooleanExtra("enter", false);
			sendTab = intent.getBooleanExtra("tab", false);
			prefix = intent.getStringExtra("prefix");
			suffix = intent.getStringExtra("suffix");
			target = intent.getIntExtra("target", 0);
		}
		this.mode = mode;
	}
	
	/**
	 * Send broadcast
	 */
	private void sendDataBroadcast() {
		if (data == null || data.length() <= 0) {
			return;
		}

		Intent i = new Intent();
		i.setAction("com.rscja.android.DATA_RESULT");
		// Tab-separated data goes out as one broadcast per piece, each trimmed, ending in a
		// newline and sent 100 ms apart. The prefix, suffix, enter and tab options apply only to
		// single-piece data. Example: "A\tB" sends "A\n" then "B\n".
		String[] arrays = data.split("\t");
		if (arrays.length > 1){
			for (String string : arrays) {
				i.putExtra("data", string.trim() + "\n");
				context.sendBroadcast(i);
				
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}else{
			data = data.trim();
			if (prefix != null && prefix.length() > 0) {
				data = prefix + data;
			}
			if (suffix != null && suffix.length() > 0) {
				data = data + suffix;
			}
			if (sendEnter) {
				data = data + "\n";
		
			}
			if (sendTab) {
				data = data + "\t";
			}
			i.putExtra("data", data);
			context.sendBroadcast(i);
		}
	}

	/**
	 * Copy the data to clipboard
	 */
	private void copyToClipboard() {
		if (data == null || data.length() <= 0) {
			return;
		}

		if (prefix != null && prefix.length() > 0) {
			data = prefix + data;
		}
		if (suffix != null && suffix.length() > 0) {
			data = data + suffix;
		}
		if (sendEnter) {
			data = data + "\n";

		}
		if (sendTab) {
			data = data + "\t";
		}

		Log.i("BaseThread", "sendToClipboard()");
		ClipboardManager manager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = ClipData.newPlainText(null, data);
		manager.setPrimaryClip(cd);

		Toast.makeText(context, R.string.msg_clipboard_succ, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * play sound
	 */
	protected void playSound() {
		Log.i("BaseThread", "playSound() data=" + data);
		if (data != null && data.length() > 0) {
			feedback.playSound(1);
		} else {
			feedback.playSound(2);
		}
	}

	/**
	 * Quits this thread's looper once a clipboard toast has had time to show and hide, so that
	 * the thread ends.
	 */
	protected void quitLooperLater() {
		// The Handler binds to the calling thread's looper, so Looper.prepare() must come first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quitSafely();
			}
		}, 5000);
	}

	/**
	 * Output the scanning result
	 */
	protected void outputData() {
		switch (target) {
		case 0:
			sendDataBroadcast();
			break;

		case 1:
			copyToClipboard();
			break;

		default:
			sendDataBroadcast();
			break;
		}
	}

}
