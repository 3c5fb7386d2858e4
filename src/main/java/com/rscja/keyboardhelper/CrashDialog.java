/*
 * Shows the crash message in an alert titled with the app name, whose OK button is handled by
 * DialogDismissListener with the given context.
 */
package com.rscja.keyboardhelper;

import android.app.AlertDialog;
import android.content.Context;

final class CrashDialog {

	static void show(Context context, String message) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogDismissListener(context))
				.show();
	}
}
