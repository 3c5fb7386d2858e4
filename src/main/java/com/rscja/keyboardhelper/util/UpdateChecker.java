/*
 * Looks for a newer app version on the configured HTTP server. checkUpdate fetches and parses the
 * server's description on a new thread and reads the installed version code. It then moves to the
 * UI thread to show the download dialog or, if asked, the no-update toast. fetch returns the reply
 * as UTF-8 text, and showUpdate opens the download link on confirmation.
 */
package com.rscja.keyboardhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.rscja.keyboardhelper.AppContext;
import com.rscja.keyboardhelper.ConfigStore;
import com.rscja.keyboardhelper.R;
import com.rscja.keyboardhelper.update.UpdateInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server at http://serverAddress:serverPort for its update description and offers
 * a newer version for download.
 */
public class UpdateChecker {

	public static final String UPDATE_PATH = "/update.json";

	private static UpdateChecker instance;

	public static synchronized UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	/**
	 * Checks off the UI thread. With notifyLatest the user is also told when there is no newer
	 * version. A server that does not answer, or an invalid reply, ends the check quietly.
	 */
	public void checkUpdate(final Activity activity, final boolean notifyLatest) {
		new Thread() {
			@Override
			public void run() {
				// Built on every check, so a changed ConfigStore address or port applies to the
				// next call.
				String serverUrl = "http://" + ConfigStore.serverAddress + ":" + ConfigStore.serverPort;
				final UpdateInfo info;
				try {
					// Connect and read failures end the thread after a warning without touching
					// the UI, and so does an error HTTP status, which getInputStream raises as an
					// IOException.
					info = UpdateInfo.parse(serverUrl, fetch(serverUrl + UPDATE_PATH));
				} catch (IOException e) {
					Log.w("UpdateChecker", "checkUpdate() no answer from " + serverUrl, e);
					return;
				}
				if (info == null) {
					Log.w("UpdateChecker", "checkUpdate() invalid update description");
					return;
				}
				final int versionCode = ((AppContext) activity.getApplication()).getPackageInfo().versionCode;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The comparison is strictly greater, so server code 12 against installed
						// 12 counts as up to date.
						if (info.getVersionCode() > versionCode) {
							showUpdate(activity, info);
						} else if (notifyLatest) {
							Toast.makeText(activity, R.string.msg_no_update, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// A silent server ends the check with a timeout exception instead of blocking the worker
		// thread.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends, so each line gets \n back and the text ends with one.
				text.append(line).append('\n');
			}
			reader.close();
			return text.toString();
		} finally {
			connection.disconnect();
		}
	}

	private static void showUpdate(final Activity activity, final UpdateInfo info) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_title, info.getVersionName()))
				.setMessage(info.getUpdateLog())
				.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The link opens in whichever app handles ACTION_VIEW for that URI.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
					}
				})
				.show();
	}
}
