/*
 * Forwards hardware key broadcasts to KeyboardHelperService while the master switch (cbOpen) is
 * on. A key-down action from either of two senders becomes iOpt -1, and a key-up becomes iOpt 666.
 * Both carry the key code plus the current enter, tab, prefix, suffix and target settings from the
 * shared "KeyboardHelper" preferences, so the service gets a snapshot taken at the moment of the
 * press. After starting the service, the receiver aborts ordered broadcasts so lower-priority
 * receivers do not also handle the key.
 */
package com.rscja.keyboardhelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.rscja.keyboardhelper.service.KeyboardHelperService;

public class KeyBroadcastReceiver extends BroadcastReceiver {

    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // With the switch off the method returns before any abort, so the key broadcast continues
        // to other receivers untouched.
        boolean bOpen = getBooleanPref("cbOpen");
        if (!bOpen) {
            return;
        }

        String sAction = intent.getAction();

        // A missing keycode extra yields 0, which the service treats as no key and ignores.
        int keycode = intent.getIntExtra("keycode", 0);
        Log.i("KeyBroadcastReceiver", "收到按键广播 keycode=" + keycode + " action=" + sAction);

        if (sAction.equals("com.rscja.android.KEY_DOWN") || sAction.equals("com.chainway.android.KEY_DOWN")) {

            //启动后台服务
            Intent intentService = new Intent(this.context, KeyboardHelperService.class);
            intentService.putExtra("iOpt", -1);
            intentService.putExtra("keycode", keycode);
            intentService.putExtra("enter", getBooleanPref("cbEnter"));
            intentService.putExtra("tab", getBooleanPref("cbTab"));
            intentService.putExtra("prefix", getStringPref("etPrefix"));
            intentService.putExtra("suffix", getStringPref("etSuffix"));
            intentService.putExtra("target", getIntPref("target"));

            this.context.startService(intentService);
            //IMPORTANT: stop broadcast when Service started
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }

        } else if (sAction.equals("com.rscja.android.KEY_UP")) {
            //启动后台服务
            Intent intentService = new Intent(this.context, KeyboardHelperService.class);
            intentService.putExtra("iOpt", 666);
            intentService.putExtra("keycode", keycode);
            intentService.putExtra("enter", getBooleanPref("cbEnter"));
            intentService.putExtra("tab", getBooleanPref("cbTab"));
            intentService.putExtra("prefix", getStringPref("etPrefix"));
            intentService.putExtra("suffix", getStringPref("etSuffix"));
            intentService.putExtra("target", getIntPref("target"));
            this.context.startService(intentService);
            //IMPORTANT: stop broadcast when Service started
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }

    }

    private String getStringPref(String key) {
        SharedPreferences shared = context.getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getString(key, "");
    }

    private boolean getBooleanPref(String key) {
        SharedPreferences shared = context.getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }

    /**
     * target reads as 0 when it was never saved, the same value MainActivity maps to the rbKB
     * choice.
     */
    private int getIntPref(String key) {
        SharedPreferences shared = context.getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getInt(key, 0);
    }

}
