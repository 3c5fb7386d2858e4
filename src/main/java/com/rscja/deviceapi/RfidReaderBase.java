package com.rscja.deviceapi;

import android.util.Log;

/**
 * Powers the RFID module up and down around each read of the HF and LF readers.
 */
abstract class RfidReaderBase {

    protected ReaderSettings settings = ReaderSettings.getInstance();

    protected DeviceAPI getApi() {
        return DeviceAPI.getInstance();
    }

    synchronized public boolean open() {
        int result = getApi().RFIDInit(settings.getDeviceType());
        if (result != 0) {
            Log.e("RFID", "open() err RFIDInit result:" + result);
        }
        return result == 0;
    }

    synchronized public boolean close() {
        int result = getApi().RFIDFree(settings.getDeviceType());
        if (result != 0) {
            Log.e("RFID", "close() err RFIDFree result:" + result);
        }
        return result == 0;
    }
}
