package com.rscja.keyboardhelper.ui;

import android.content.Intent;
import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final SettingActivity activity;

	BackButtonListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Like the back key: back to the main screen, closing this one.
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
