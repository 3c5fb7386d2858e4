/*
 * Lets other apps read and set the master switch (cbOpen) through broadcasts. ONOFF_GET answers
 * with an ONOFF_DATA broadcast that carries the stored flag as "data". ONOFF_SET stores the
 * "status" extra, then starts KeyboardHelperService with iOpt 100 to power the enabled decoders
 * up, or with 444 to power down. Other actions are only logged.
 */
package com.rscja.keyboardhelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.rscja.keyboardhelper.service.KeyboardHelperService;

public class OnOffBroadcastReceiver extends BroadcastReceiver {

    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        String sAction = intent.getAction();
        Log.i("OnOffBroadcastReceiver", "onReceive() Action=" + sAction);
        if ("com.rscja.android.ONOFF_GET".equals(intent.getAction()))//返回大开关状态
        {
            boolean bFlag = getBooleanPref("cbOpen");
            sendStatusToApp(bFlag);
            return;
        } else if ("com.rscja.android.ONOFF_SET".equals(intent.getAction()))//某个地方控制大开关状态，
        {
            // A missing status extra counts as false, so a bare ONOFF_SET turns the switch off.
            boolean status = intent.getBooleanExtra("status", false);
            //在SharedPreferences中以cbOpen键名进行保存
            putBooleanPref("cbOpen",status);
            Log.i("OnOffBroadcastReceiver", "onReceive() status="+status);
            // putBooleanPref commits synchronously before the service is started, so both the
            // service and KeyBroadcastReceiver read the new value from the next key press on.
            if (status)
            {
                //启动后台服务
                Intent intentService = new Intent(this.context, KeyboardHelperService.class);
                intentService.putExtra("iOpt", 100);
                this.context.startService(intentService);
                Log.i("OnOffBroadcastReceiver", "startService (\"iOpt\", 100) mContext="+this.context);
            }
            else
            {
                //通知后台服务下电
                Intent intentService = new Intent(this.context, KeyboardHelperService.class);
                intentService.putExtra("iOpt", 444);
                this.context.startService(intentService);
            }
        }
    }

    private void sendStatusToApp(boolean status) {
        // The reply has no package or permission set, so any receiver registered for ONOFF_DATA
        // can get it.
        Intent intent = new Intent();
        intent.setAction("com.rscja.android.ONOFF_DATA");
        Log.i("OnOffBroadcastReceiver", "sendToApp() status="+status);
        intent.putExtra("data", status);
        context.sendBroadcast(intent);
    }

    private boolean getBooleanPref(String key) {
        SharedPreferences shared = context.getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }

    /**
     * Uses commit, which writes to storage before returning, so the stored value can be read back
     * as soon as this returns.
     */
    private void putBooleanPref(String key, boolean value) {
        SharedPreferences shared = context.getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


}
