/*
 * Click handler that dismisses the dialog, then calls ActivityRegistry.finishAll with the context
 * it was built with.
 */
package com.rscja.keyboardhelper;

import android.content.Context;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final Context context;

	DialogDismissListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ActivityRegistry.getInstance().finishAll(context);
	}
}
