/*
 * On click, stores the text of SettingActivity's six parameter fields through its saveSetting,
 * each under 2DSParameter followed by the field's two-digit number.
 */
package com.rscja.keyboardhelper.ui;

import android.view.View;

class SaveSettingListener implements View.OnClickListener {
	final SettingActivity activity;

	SaveSettingListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Text is passed as typed, so an empty field passes an empty string.
		activity.saveSetting("2DSParameter11", activity.parameter11Input.getText().toString());
		activity.saveSetting("2DSParameter12", activity.parameter12Input.getText().toString());
		activity.saveSetting("2DSParameter21", activity.parameter21Input.getText().toString());
		activity.saveSetting("2DSParameter22", activity.parameter22Input.getText().toString());
		activity.saveSetting("2DSParameter31", activity.parameter31Input.getText().toString());
		activity.saveSetting("2DSParameter32", activity.parameter32Input.getText().toString());
	}
}
