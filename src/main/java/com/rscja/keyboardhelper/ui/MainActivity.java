/*
 * Provides the settings screen that feeds the receivers and KeyboardHelperService through the
 * shared "KeyboardHelper" preferences. onCreate injects the annotated views, then loadSettings
 * restores every checkbox, key-code field, the prefix and suffix, and the target choice. While a
 * key-code field has focus, any key pressed is written into it as its numeric code. Toggling
 * cbOpen is the commit point: switching on saves the reader flags, key codes, prefix and suffix,
 * locks those inputs and starts the enabled barcode decoders; switching off unlocks them and
 * starts power-down threads. cbEnter, cbTab and cbERKOS are saved on every click instead and stay
 * editable.
 */
package com.rscja.keyboardhelper.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rscja.keyboardhelper.R;
import com.rscja.keyboardhelper.scan.Barcode1DThread;
import com.rscja.keyboardhelper.scan.Barcode2DThread;
import com.rscja.keyboardhelper.scan.Barcode2DWithSoftThread;
import com.rscja.keyboardhelper.util.UpdateChecker;

public class MainActivity extends BaseActivity {

    @ViewInject(R.id.cbOpen)
    CheckBox cbOpen;

    @ViewInject(R.id.cbEnter)
    CheckBox cbEnter;

    @ViewInject(R.id.cbTab)
    CheckBox cbTab;

    @ViewInject(R.id.cbLFIDCard)
    CheckBox cbLFIDCard;
    @ViewInject(R.id.cbLFAT)
    CheckBox cbLFAT;
    @ViewInject(R.id.cbLFHT)
    CheckBox cbLFHT;
    @ViewInject(R.id.cbLFHDX)
    CheckBox cbLFHDX;
    @ViewInject(R.id.cbLFEM)
    CheckBox cbLFEM;
    @ViewInject(R.id.cbLFHID)
    CheckBox cbLFHID;

    @ViewInject(R.id.rbKB)
    RadioButton rbKB;

    @ViewInject(R.id.rbCP)
    RadioButton rbCP;

    @ViewInject(R.id.cbYD)
    CheckBox cbYD;

    @ViewInject(R.id.cbErD)
    CheckBox cbErD;

    @ViewInject(R.id.cbErDs)
    CheckBox cbErDs;

    @ViewInject(R.id.cb14443A)
    CheckBox cb14443A;

    @ViewInject(R.id.cb15693)
    CheckBox cb15693;
    @ViewInject(R.id.cbERKOS)
    CheckBox cbERKOS;
    @ViewInject(R.id.cbUhf)
    CheckBox cbUhf;
    @ViewInject(R.id.etFocus)
    EditText etFocus;

    @ViewInject(R.id.etPrefix)
    private EditText etPrefix;
    @ViewInject(R.id.etSuffix)
    private EditText etSuffix;

    @ViewInject(R.id.etYDKeyCode)
    private EditText etYDKeyCode;
    @ViewInject(R.id.etErDKeyCode)
    private EditText etErDKeyCode;
    @ViewInject(R.id.etErDsKeyCode)
    private EditText etErDsKeyCode;
    @ViewInject(R.id.et14443AKeyCode)
    private EditText et14443AKeyCode;
    @ViewInject(R.id.et15693KeyCode)
    private EditText et15693KeyCode;
    @ViewInject(R.id.etUhfKeyCode)
    private EditText etUhfKeyCode;
    @ViewInject(R.id.etLFIDCardKeyCode)
    private EditText etLFIDCardKeyCode;
    @ViewInject(R.id.etLFATKeyCode)
    private EditText etLFATKeyCode;
    @ViewInject(R.id.etLFHTKeyCode)
    private EditText etLFHTKeyCode;
    @ViewInject(R.id.etLFHDXKeyCode)
    private EditText etLFHDXKeyCode;
    @ViewInject(R.id.etLFEMKeyCode)
    private EditText etLFEMKeyCode;
    @ViewInject(R.id.etLFHIDKeyCode)
    private EditText etLFHIDKeyCode;

    @ViewInject(R.id.rgOperator)
    private RadioGroup rgOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because it looks up the @ViewInject ids in the inflated
        // layout, and must precede loadSettings, which uses those fields.
        ViewUtils.inject(this);

        loadSettings();

        // appContext was set by BaseActivity.onCreate through the super call above.
        setTitle(getString(R.string.app_name) + "  " + appContext.getPackageInfo().versionName);

        //如果可以更新
        if (appContext.isUpdateCheckEnabled()) {
            //检查有无更新。
            UpdateChecker.getInstance().checkUpdate(this, false);
        }
    }

    /**
     * For example, with etUhfKeyCode focused, pressing key 139 sets its text to "139"; when focus
     * is on anything other than an EditText, or nowhere, nothing is recorded.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final View vFocus = getWindow().getDecorView().findFocus();
        Log.i("MainActivity", "onKeyDown() keyCode=" + keyCode);
        if (vFocus instanceof EditText) {
            Log.i("MainActivity", "onKeyDown() vFocus instanceof EditText id=" + vFocus.getId());
            switch (vFocus.getId()) {
                case R.id.etYDKeyCode:
                    etYDKeyCode.setText("" + keyCode);
                    break;
                case R.id.etErDKeyCode:
                    etErDKeyCode.setText("" + keyCode);
                    break;
                case R.id.etErDsKeyCode:
                    etErDsKeyCode.setText("" + keyCode);
                    break;
                case R.id.et14443AKeyCode:
                    et14443AKeyCode.setText("" + keyCode);
                    break;
                case R.id.et15693KeyCode:
                    et15693KeyCode.setText("" + keyCode);
                    break;
                case R.id.etLFIDCardKeyCode:
                    etLFIDCardKeyCode.setText("" + keyCode);
                    break;
                case R.id.etLFATKeyCode:
                    etLFATKeyCode.setText("" + keyCode);
                    break;
                case R.id.etLFHTKeyCode:
                    etLFHTKeyCode.setText("" + keyCode);
                    break;
                case R.id.etLFHDXKeyCode:
                    etLFHDXKeyCode.setText("" + keyCode);
                    break;
                case R.id.etLFEMKeyCode:
                    etLFEMKeyCode.setText("" + keyCode);
                    break;
                case R.id.etLFHIDKeyCode:
                    etLFHIDKeyCode.setText("" + keyCode);
                    break;
                case R.id.etUhfKeyCode:
                    etUhfKeyCode.setText("" + keyCode);
                    break;
            }
        }

        // The event still goes to super afterwards, so keys such as Back keep their usual effect
        // while a field is focused.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A CheckBox toggles before its click handler runs, so isChecked already gives the new state.
     */
    @OnClick(R.id.cbOpen)
    void cbOpen_onClick(View view) {
        //写标记
        putBooleanPref("cbOpen", cbOpen.isChecked());
        // The cbOpen flag is committed before this branch for either state, so the receivers see
        // the switch change before the rest is saved.
        if (cbOpen.isChecked()) {
            // Locking the inputs keeps the checkboxes and fields matching what is saved below for
            // as long as the switch stays on. saveSettings and the prefix and suffix writes must
            // run before startEnabledThreads, which reads the stored flags, not the checkboxes.
            setInputsEnabled(false);
            //打开后，就拦截
            saveSettings();
            putStringPref("etPrefix", etPrefix.getText().toString());
            putStringPref("etSuffix", etSuffix.getText().toString());

            //启动线程
            startEnabledThreads();
        } else {
            // Power-down follows the stored flags rather than the current checkboxes.
            setInputsEnabled(true);

            //关闭所有线程
            if (getBooleanPref("cbErD")) {
                new Barcode2DThread(getApplicationContext(), null, 2).start();
            }
            if (getBooleanPref("cbErDs")) {
                new Barcode2DWithSoftThread(getApplicationContext(), null, 2).start();
            }
            if (getBooleanPref("cbYD")) {
                new Barcode1DThread(getApplicationContext(), null, 2).start();
            }
        }
        // Moving focus to etFocus takes it off any key-code field, so onKeyDown does not write
        // later key presses into one.
        etFocus.requestFocus();
    }

    /**
     * Called once from onCreate. When the switch is already on, the inputs are locked and the
     * enabled decoders are started; startEnabledThreads decides from the stored flags, so this can
     * run before the checkboxes are filled.
     */
    private void loadSettings() {
        if (getBooleanPref("cbOpen")) {
            cbOpen.setChecked(true);
            setInputsEnabled(false);
            //启动线程
            startEnabledThreads();
        }
        cbYD.setChecked(getBooleanPref("cbYD"));
        cbErD.setChecked(getBooleanPref("cbErD"));
        cbErDs.setChecked(getBooleanPref("cbErDs"));
        cb14443A.setChecked(getBooleanPref("cb14443A"));
        cb15693.setChecked(getBooleanPref("cb15693"));
        cbERKOS.setChecked(getBooleanPref("cbERKOS"));
        cbLFIDCard.setChecked(getBooleanPref("cbLFIDCard"));
        cbLFAT.setChecked(getBooleanPref("cbLFAT"));
        cbLFHT.setChecked(getBooleanPref("cbLFHT"));
        cbLFHDX.setChecked(getBooleanPref("cbLFHDX"));
        cbLFEM.setChecked(getBooleanPref("cbLFEM"));
        cbLFHID.setChecked(getBooleanPref("cbLFHID"));
        cbUhf.setChecked(getBooleanPref("cbUhf"));
        // Key codes that were never saved show 139, the same key for every reader until the user
        // captures another.
        etYDKeyCode.setText(getStringPrefWithDefault("etYDKeyCode", "139"));
        etErDKeyCode.setText(getStringPrefWithDefault("etErDKeyCode", "139"));
        etErDsKeyCode.setText(getStringPrefWithDefault("etErDsKeyCode", "139"));
        et14443AKeyCode.setText(getStringPrefWithDefault("et14443AKeyCode", "139"));
        et15693KeyCode.setText(getStringPrefWithDefault("et15693KeyCode", "139"));
        etLFIDCardKeyCode.setText(getStringPrefWithDefault("etLFIDCardKeyCode", "139"));
        etLFATKeyCode.setText(getStringPrefWithDefault("etLFATKeyCode", "139"));
        etLFHTKeyCode.setText(getStringPrefWithDefault("etLFHTKeyCode", "139"));
        etLFHDXKeyCode.setText(getStringPrefWithDefault("etLFHDXKeyCode", "139"));
        etLFEMKeyCode.setText(getStringPrefWithDefault("etLFEMKeyCode", "139"));
        etLFHIDKeyCode.setText(getStringPrefWithDefault("etLFHIDKeyCode", "139"));
        etUhfKeyCode.setText(getStringPrefWithDefault("etUhfKeyCode", "139"));

        // target 0 checks rbKB and 1 checks rbCP; any other value leaves both as the layout set
        // them, and a missing target reads as 0.
        int rb = getIntPref("target");
        switch (rb) {
            case 0:
                this.rbKB.setChecked(true);
                break;
            case 1:
                this.rbCP.setChecked(true);
                break;
            default:
                break;
        }

        // Enter and Tab are only ever switched on here; a false flag leaves the layout's default
        // state.
        if (this.getBooleanPref("cbEnter")) {
            cbEnter.setChecked(true);
        }

        if (this.getBooleanPref("cbTab")) {
            cbTab.setChecked(true);
        }

        //editText赋值
        String prefix = this.getStringPref("etPrefix");
        String suffix = this.getStringPref("etSuffix");

        // Empty values leave the layout's text in place instead of clearing it.
        if (prefix != null && prefix.length() > 0) {
            this.etPrefix.setText(prefix);
        }

        if (suffix != null && suffix.length() > 0) {
            this.etSuffix.setText(suffix);
        }

        // The listener is attached after the radio buttons are restored, so restoring them does
        // not fire it.
        rgOperator.setOnCheckedChangeListener(new RadioTargetListener(this));
    }

    /**
     * Switches the prefix, suffix, reader checkboxes and key-code fields together. cbOpen,
     * cbEnter, cbTab, cbERKOS and the target radio group are left out, so they stay usable while
     * the switch is on.
     */
    private void setInputsEnabled(boolean isEnabled) {
        this.etPrefix.setEnabled(isEnabled);
        this.etSuffix.setEnabled(isEnabled);

        this.cbYD.setEnabled(isEnabled);
        this.cbErD.setEnabled(isEnabled);
        this.cbErDs.setEnabled(isEnabled);
        this.cb14443A.setEnabled(isEnabled);
        this.cb15693.setEnabled(isEnabled);
        this.cbLFIDCard.setEnabled(isEnabled);
        this.cbLFAT.setEnabled(isEnabled);
        this.cbLFHT.setEnabled(isEnabled);
        this.cbLFHDX.setEnabled(isEnabled);
        this.cbLFEM.setEnabled(isEnabled);
        this.cbLFHID.setEnabled(isEnabled);
        this.cbUhf.setEnabled(isEnabled);

        this.etYDKeyCode.setEnabled(isEnabled);
        this.etErDKeyCode.setEnabled(isEnabled);
        this.etErDsKeyCode.setEnabled(isEnabled);
        this.et14443AKeyCode.setEnabled(isEnabled);
        this.et15693KeyCode.setEnabled(isEnabled);
        this.etLFIDCardKeyCode.setEnabled(isEnabled);
        this.etLFATKeyCode.setEnabled(isEnabled);
        this.etLFHTKeyCode.setEnabled(isEnabled);
        this.etLFHDXKeyCode.setEnabled(isEnabled);
        this.etLFEMKeyCode.setEnabled(isEnabled);
        this.etLFHIDKeyCode.setEnabled(isEnabled);
        this.etUhfKeyCode.setEnabled(isEnabled);
    }

    /**
     * Saved on every click, like cbTab and cbERKOS; KeyBroadcastReceiver reads it again on every
     * key press.
     */
    @OnClick(R.id.cbEnter)
    void cbEnter_onClick(View view) {
        this.putBooleanPref("cbEnter", cbEnter.isChecked());
    }

    private int getIntPref(String key) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getInt(key, 0);
    }

    /**
     * Commits at once and, unlike the other preference helpers here, is visible to other classes
     * in the package.
     */
    void putIntPref(String key, int value) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private String getStringPref(String key) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getString(key, "");
    }

    /**
     * Used where a missing key should show a default instead of the empty string that
     * getStringPref returns.
     */
    private String getStringPrefWithDefault(String key, String def) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getString(key, def);
    }

    /**
     * Starts a power-up thread (mode 1) for each barcode decoder enabled in the stored flags; the
     * RFID and UHF readers get none.
     */
    private void startEnabledThreads() {
        if (getBooleanPref("cbErD")) {
            new Barcode2DThread(getApplicationContext(), null, 1).start();
        }
        if (getBooleanPref("cbErDs")) {
            new Barcode2DWithSoftThread(getApplicationContext(), null, 1).start();
        }
        if (getBooleanPref("cbYD")) {
            new Barcode1DThread(getApplicationContext(), null, 1).start();
        }
    }

    /**
     * Missing keys read as false, so with no saved settings every reader and option starts off.
     */
    private boolean getBooleanPref(String key) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }

    private void putBooleanPref(String key, boolean value) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @OnClick(R.id.cbTab)
    void cbTab_onClick(View view) {
        this.putBooleanPref("cbTab", cbTab.isChecked());
    }

    private void putStringPref(String key, String val) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Stores each reader flag and its trimmed key code. A field left empty is saved as "", which
     * the service can never match to a key. cbERKOS, cbEnter, cbTab and the prefix and suffix are
     * written elsewhere.
     */
    private void saveSettings() {
        String value = "";
        this.putBooleanPref("cbYD", cbYD.isChecked());
        this.putBooleanPref("cbErD", cbErD.isChecked());
        this.putBooleanPref("cbErDs", cbErDs.isChecked());
        this.putBooleanPref("cb14443A", cb14443A.isChecked());
        this.putBooleanPref("cb15693", cb15693.isChecked());
        this.putBooleanPref("cbLFIDCard", cbLFIDCard.isChecked());
        this.putBooleanPref("cbLFAT", cbLFAT.isChecked());
        this.putBooleanPref("cbLFHT", cbLFHT.isChecked());
        this.putBooleanPref("cbLFHDX", cbLFHDX.isChecked());
        this.putBooleanPref("cbLFEM", cbLFEM.isChecked());
        this.putBooleanPref("cbLFHID", cbLFHID.isChecked());
        this.putBooleanPref("cbUhf", cbUhf.isChecked());

        value = etYDKeyCode.getText().toString().trim();
        this.putStringPref("etYDKeyCode", value);

        value = etErDKeyCode.getText().toString().trim();
        this.putStringPref("etErDKeyCode", value);

        value = etErDsKeyCode.getText().toString().trim();
        this.putStringPref("etErDsKeyCode", value);

        value = et14443AKeyCode.getText().toString().trim();
        this.putStringPref("et14443AKeyCode", value);

        value = et15693KeyCode.getText().toString().trim();
        this.putStringPref("et15693KeyCode", value);

        value = etLFIDCardKeyCode.getText().toString().trim();
        this.putStringPref("etLFIDCardKeyCode", value);

        value = etLFATKeyCode.getText().toString().trim();
        this.putStringPref("etLFATKeyCode", value);

        value = etLFHTKeyCode.getText().toString().trim();
        this.putStringPref("etLFHTKeyCode", value);

        value = etLFHDXKeyCode.getText().toString().trim();
        this.putStringPref("etLFHDXKeyCode", value);

        value = etLFEMKeyCode.getText().toString().trim();
        this.putStringPref("etLFEMKeyCode", value);

        value = etLFHIDKeyCode.getText().toString().trim();
        this.putStringPref("etLFHIDKeyCode", value);

        value = etUhfKeyCode.getText().toString().trim();
        this.putStringPref("etUhfKeyCode", value);


    }

    /**
     * Saved on every click, so the service applies the release behaviour from the next key event
     * on, even while the switch is on.
     */
    @OnClick(R.id.cbERKOS)
    void cbERKOS_onClick(View view) {
        putBooleanPref("cbERKOS", cbERKOS.isChecked());
    }

}
