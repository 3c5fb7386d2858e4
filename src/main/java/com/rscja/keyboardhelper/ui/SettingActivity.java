/*
 * Lets the user view and edit six text settings kept in the private "KeyboardHelper" preferences
 * file, under keys "2DSParameter11" through "2DSParameter32". onCreate reads each key into its
 * matching field and attaches click listeners to the save and back buttons. loadSetting and
 * saveSetting are the public helpers for reading and writing that file.
 */
package com.rscja.keyboardhelper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.rscja.keyboardhelper.R;

public class SettingActivity extends Activity {
	EditText parameter11Input;
	EditText parameter12Input;
	EditText parameter21Input;
	EditText parameter22Input;
	EditText parameter31Input;
	EditText parameter32Input;
	private Button saveButton;
	private Button backButton;

	/**
	 * Returns an empty string when the key has never been stored, so a fresh install shows blank
	 * fields.
	 */
	public String loadSetting(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"KeyboardHelper", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	/**
	 * commit writes synchronously, so the value is stored by the time this method returns.
	 */
	public void saveSetting(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"KeyboardHelper", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.appsetting);

		String parameter11 = "";
		String parameter12 = "";
		String parameter21 = "";
		String parameter22 = "";
		String parameter31 = "";
		String parameter32 = "";
		parameter11Input = findViewById(R.id.Parameter11);
		parameter12Input = findViewById(R.id.Parameter12);
		parameter21Input = findViewById(R.id.Parameter21);
		parameter22Input = findViewById(R.id.Parameter22);
		parameter31Input = findViewById(R.id.Parameter31);
		parameter32Input = findViewById(R.id.Parameter32);
		// If a read throws, values not yet read keep their empty defaults, so every field still
		// gets text.
		try {
			parameter11 = loadSetting("2DSParameter11");
			parameter12 = loadSetting("2DSParameter12");
			parameter21 = loadSetting("2DSParameter21");
			parameter22 = loadSetting("2DSParameter22");
			parameter31 = loadSetting("2DSParameter31");
			parameter32 = loadSetting("2DSParameter32");
		} catch (Exception e) {
		}
		parameter11Input.setText(parameter11);
		parameter12Input.setText(parameter12);
		parameter21Input.setText(parameter21);
		parameter22Input.setText(parameter22);
		parameter31Input.setText(parameter31);
		parameter32Input.setText(parameter32);

		saveButton = findViewById(R.id.butSaveSetting);
		saveButton.setOnClickListener(new SaveSettingListener(this));
		backButton = findViewById(R.id.butBack);
		backButton.setOnClickListener(new BackButtonListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key returns to the main screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		// The key is not consumed here, so the default back handling still runs after MainActivity
		// is started.
		return super.onKeyDown(keyCode, event);
	}

}
