/*
 * Runs the key-driven scanning as a started, unbound service. onCreate and the iOpt 100 command
 * start power-up threads for each enabled barcode decoder, and iOpt 444 powers down the soft 2D
 * decoder. Key events (iOpt -1 for down, 666 for up) are matched against the key code stored for
 * each reader, and one worker thread starts per match. Barcode readers react to both press and
 * release, while the HF, LF and UHF readers react to key-down only. Every setting is reread from
 * the "KeyboardHelper" preferences on each call, so changes written by MainActivity or the
 * receivers take effect with the next command.
 */
package com.rscja.keyboardhelper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.rscja.keyboardhelper.scan.Barcode1DThread;
import com.rscja.keyboardhelper.scan.Barcode2DThread;
import com.rscja.keyboardhelper.scan.Barcode2DWithSoftThread;
import com.rscja.keyboardhelper.scan.HfReadThread;
import com.rscja.keyboardhelper.scan.Iso14443AReadThread;
import com.rscja.keyboardhelper.scan.LfReadThread;
import com.rscja.keyboardhelper.scan.UhfReadThread;
import com.rscja.util.StringUtility;

public class KeyboardHelperService extends Service {

    /**
     * Holds the iOpt of the latest command; onDestroy checks it, so it reflects only the last
     * intent received.
     */
    private int operation = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("KeyboardHelperService", "onCreate()");

        // onStartCommand does not check cbOpen itself; KeyBroadcastReceiver drops key events while
        // the switch is off.
        boolean bOpen = getBooleanPref("cbOpen");

        //如果没有打开按键接管
        if (!bOpen) {
            return;
        }

        //按键接管后才去设置

        //判断是否要打开二维
        if (getBooleanPref("cbErD")) {
            // Mode 1 is what the power-up paths pass and 2 what the power-down paths pass; key
            // events use 3 for a press and 4 for a release.
            new Barcode2DThread(getApplicationContext(), null, 1).start();
        }

        //判断是否要打开二维软解
        if (getBooleanPref("cbErDs")) {
            new Barcode2DWithSoftThread(getApplicationContext(), null, 1).start();
        }

        //判断是否要打开 一维
        if (getBooleanPref("cbYD")) {
            new Barcode1DThread(getApplicationContext(), null, 1).start();
        }



    }

    @Override
    public void onDestroy() {
        Log.i("KeyboardHelperService", "***************onDestroy()***************");

        // When the last command was iOpt 1, all three barcode decoders get a power-down thread,
        // whether or not they are enabled.
        if (operation == 1) {
            new Barcode2DThread(getApplicationContext(), null, 2).start();
            new Barcode2DWithSoftThread(getApplicationContext(), null, 2).start();
            new Barcode1DThread(getApplicationContext(), null, 2).start();


        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("KeyboardHelperService", "onStartCommand()");

        // A sticky service restarted by the system can receive a null intent; it goes straight to
        // the default handling and leaves operation unchanged.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Intents without iOpt, such as the one BootBroadcastReceiver sends, default to -1, the
        // key-down value.
        operation = intent.getIntExtra("iOpt", -1);
        Log.i("KeyboardHelperService", "mOpt =" + operation);

        //上电后，判断是否要打开
        if (operation == 100) {
            Log.i("KeyboardHelperService", "上电");
            //若二维是要打开的
            if (getBooleanPref("cbErD")) {
                new Barcode2DThread(getApplicationContext(), null, 1).start();
                Log.i("KeyboardHelperService", "上电ErD");
            }

            //若二维软解是要打开的
            if (getBooleanPref("cbErDs")) {
                new Barcode2DWithSoftThread(getApplicationContext(), null, 1).start();
                Log.i("KeyboardHelperService", "上电ErD软解");
            }

            //若一维是要打开的
            if (getBooleanPref("cbYD")) {
                Log.i("KeyboardHelperService", "上电YD");
                new Barcode1DThread(getApplicationContext(), null, 1).start();
            }

            //下电操作
        } else if (operation == 444) {
            if (getBooleanPref("cbErDs")) {
                new Barcode2DWithSoftThread(getApplicationContext(), null, 2).start();
                Log.i("KeyboardHelperService", "下电ErD软解");
            }
        }

        //没有按键码则返回
        String sKeyCode = "" + intent.getIntExtra("keycode", 0);
        if (StringUtility.isEmpty(sKeyCode) || sKeyCode.equals("0")) {
            return super.onStartCommand(intent, flags, startId);
        }

        //按键接管后才去设置
        boolean bYD = getBooleanPref("cbYD");//一维
        boolean bErD = getBooleanPref("cbErD");//二维
        boolean bErDs = getBooleanPref("cbErDs");//二维软解
        boolean b14443A = getBooleanPref("cb14443A");//14443a
        boolean b15693 = getBooleanPref("cb15693");//15693
        boolean bERKOS = getBooleanPref("cbERKOS");
        boolean bLFIDCard = getBooleanPref("cbLFIDCard");
        boolean bLFAT = getBooleanPref("cbLFAT");
        boolean bLFHT = getBooleanPref("cbLFHT");
        boolean bLFHDX = getBooleanPref("cbLFHDX");
        boolean bLFEM = getBooleanPref("cbLFEM");
        boolean bLFHID = getBooleanPref("cbLFHID");
        boolean bUhf = getBooleanPref("cbUhf");

        //判断是否要发送一维消息
        if (bYD) {
            Log.i("KeyboardHelperService", "bYD==true,mOpt=" + operation);
            if (sKeyCode.equals(getStringPref("etYDKeyCode"))) {
                //按键抬起
                if (operation == 666) {
                    if (bERKOS) {
                        new Barcode1DThread(getApplicationContext(), intent, 4).start();
                    }
                } else {
                    Log.i("KeyboardHelperService", "Barcode1DThread ACTION_DEVICE_SCAN");
                    new Barcode1DThread(getApplicationContext(), intent, 3).start();
                }
            }
        }

        //判断是否要发送二维消息
        if (bErD && sKeyCode.equals(getStringPref("etErDKeyCode"))) {

            //按键抬起
            if (operation == 666) {
                if (bERKOS) {
                    new Barcode2DThread(getApplicationContext(), intent, 4).start();
                }
            } else {
                new Barcode2DThread(getApplicationContext(), intent, 3).start();
            }
        }

        //判断是否要发送二维软解消息
        Log.i("KeyboardHelperService", "bErDs =" + bErDs);
        if (bErDs && sKeyCode.equals(getStringPref("etErDsKeyCode"))) {
            //按键抬起

            if (operation == 666) {
                if (bERKOS) {
                    new Barcode2DWithSoftThread(getApplicationContext(), intent, 4).start();
                }
            } else {
                new Barcode2DWithSoftThread(getApplicationContext(), intent, 3).start();
            }

        }

        //如果不是按键接管
        if (operation != -1) {
            //直接返回
            return super.onStartCommand(intent, flags, startId);
        }

        //判断是否要发送14443消息
        if (b14443A && sKeyCode.equals(getStringPref("et14443AKeyCode"))) {
            new Iso14443AReadThread(getApplicationContext(), intent).start();
        }

        //判断是否要发送15693消息
        if (b15693 && sKeyCode.equals(getStringPref("et15693KeyCode"))) {
            new HfReadThread(getApplicationContext(), intent).start();
        }
        if (bLFIDCard && sKeyCode.equals(getStringPref("etLFIDCardKeyCode"))) {
            // The last argument selects the LF type and follows the order of cbLFIDCard, cbLFAT,
            // cbLFHT, cbLFHDX, cbLFEM and cbLFHID, from 0 to 5.
            new LfReadThread(getApplicationContext(), intent, 0).start();
        }

        if (bLFAT && sKeyCode.equals(getStringPref("etLFATKeyCode"))) {
            new LfReadThread(getApplicationContext(), intent, 1).start();
        }
        if (bLFHT && sKeyCode.equals(getStringPref("etLFHTKeyCode"))) {
            new LfReadThread(getApplicationContext(), intent, 2).start();
        }
        if (bLFHDX && sKeyCode.equals(getStringPref("etLFHDXKeyCode"))) {
            new LfReadThread(getApplicationContext(), intent, 3).start();
        }
        if (bLFEM && sKeyCode.equals(getStringPref("etLFEMKeyCode"))) {
            new LfReadThread(getApplicationContext(), intent, 4).start();
        }
        if (bLFHID && sKeyCode.equals(getStringPref("etLFHIDKeyCode"))) {
            new LfReadThread(getApplicationContext(), intent, 5).start();
        }
        //判断是否要发送uhf消息
        if (bUhf && sKeyCode.equals(getStringPref("etUhfKeyCode"))) {
            new UhfReadThread(getApplicationContext(), intent).start();
        }

        // For current SDK targets super returns START_STICKY, which is why a null intent has to be
        // handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    private String getStringPref(String key) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        String sResult = shared.getString(key, "");
        Log.i("KeyboardHelperService", "getSharedPreferences_String() key=" + key + " result=" + sResult);
        return sResult;
    }

    private boolean getBooleanPref(String key) {
        SharedPreferences shared = getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }
}
