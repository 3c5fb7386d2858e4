package com.zebra.adc.decoder;

import android.content.Context;

/**
 * Stand-in for the soft-decoding (camera) barcode engine, outside code that no registry serves. It
 * decodes no image: a run puts the text of the label in view in label, and scan() hands it to the
 * callback at once, with length 0 when the engine is closed or sees none.
 */
public class Barcode2DWithSoft {

    private static Barcode2DWithSoft instance;

    public String label;
    public boolean opened;
    private ScanCallback callback;

    public interface ScanCallback {
        void onScanComplete(int symbology, int length, byte[] data);
    }

    public static synchronized Barcode2DWithSoft getInstance() {
        if (instance == null) {
            instance = new Barcode2DWithSoft();
        }
        return instance;
    }

    public synchronized void open(Context context) {
        opened = true;
    }

    public synchronized void close() {
        opened = false;
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void scan() {
        byte[] data;
        synchronized (this) {
            data = opened && label != null ? label.getBytes() : new byte[0];
        }
        callback.onScanComplete(0, data.length, data);
    }

    /** A scan ends as soon as it starts, so there is nothing to stop. */
    public void stopScan() {
    }
}
