/*
 * Drives a UHF RFID reader through DeviceAPI as a lazily created singleton. init powers the reader
 * up and connects, inventorySingle reads one tag's EPC as hex, and free disconnects. init must
 * succeed before inventory calls, and the connected flag follows init and free.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.util.StringUtility;

import java.util.Arrays;

/**
 * RFID UHF 读写器
 */
public class UhfReader extends UhfReaderBase {

    //单例
    private static UhfReader instance = null;

    synchronized public static UhfReader getInstance() throws DeviceException {
        if (instance == null) {
            instance = new UhfReader();
        }
        return instance;
    }
    /**
     * Protected so that a subclass can supply a different DeviceAPI; every device call in this
     * class goes through it.
     */
    protected DeviceAPI getDeviceApi() {
        return DeviceAPI.getInstance();
    }
    protected ReaderSettings settings = ReaderSettings.getInstance();

    private UhfReader() {

    }

    public String trimUid(String uid){
        if(StringUtility.isEmpty(uid))
            return "";
        uid = uid.replace("-","").toUpperCase();
        // Hyphens are removed and letters uppercased before the first four characters are dropped,
        // so "ab-cd-12-34" becomes "1234". Input with fewer than four characters left makes
        // substring throw.
        uid = uid.substring(4,uid.length());
        return uid;
    }
    /**
     * 初始化RFID读写器。开启电源、连接设备等
     * 要使用RFID之前必须先初始化，初始化后才能使用
     *
     * @return true 初始化成功；false：初始化失败
     */
    synchronized public boolean init() {
        int result1 = getDeviceApi().UHFInit(settings.getDeviceType());
        if (result1 != 0) {
            Log.e("RFIDWithUHF", "init() err UHFInit result:" + result1);
            return false;
        }
        // Open-and-connect runs only after UHFInit returned 0; connected is set true only when
        // both calls return 0.
        int result2 = getDeviceApi().UHFOpenAndConnect(settings.getUhfPort());
        if (result2 == 0) {
            setConnected(true);
            return true;
        } else {
            Log.e("RFIDWithUHF", "init() err UHFOpenAndConnect result:" + result2);
            return false;
        }
    }

    /**
     * 释放RFID读写器资源。断电等
     *
     * @return true 释放成功；false：释放失败
     */
    synchronized public boolean free() {
        // Disconnect runs first and its result is ignored; connected becomes false only when
        // UHFFree returns 0.
        getDeviceApi().UHFCloseAndDisconnect();
        int result = getDeviceApi().UHFFree(settings.getDeviceType());
        if (result == 0) {
            setConnected(false);
            return true;
        } else {
            Log.e("RFIDWithUHF", "free() err UHFFree result:" + result);
            return false;
        }
    }

    /**
     * 单步寻查标签 Single search for EPC's
     *
     * @return {@link String}
     */
    synchronized public String inventorySingle() {
        char[] data = getDeviceApi().UHFInventorySingle();
        if (data[0] != 0) {
            Log.e("RFIDWithUHF", "inventorySingleTag() err :" + (int) data[0]);
            return null;
        }
        // Element 1 gives the EPC length in chars and the EPC starts at element 2; a length of 12
        // copies elements 2 to 13 into 24 hex digits.
        char[] uid = Arrays.copyOfRange(data, 2, data[1] + 2);
        return StringUtility.charsToHex(uid, uid.length);
    }


}
