/*
 * Runs one hardware-decoded barcode command on its own thread. run() gets the reader, then mode 1
 * opens it, mode 2 closes it and mode 4 stops a running scan. Any other mode, including the
 * default 3, scans once, plays the success or failure sound and outputs the text. The thread then
 * waits in its looper until the delayed quit fires.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.rscja.deviceapi.Barcode2DReader;
import com.rscja.deviceapi.errors.DeviceException;

/**
 * this thread is for scanning barcode with hardware decoding
 *
 */
public class Barcode2DThread extends BaseScanThread {

    private Barcode2DReader device;

    public Barcode2DThread(Context context, Intent intent, int mode) {
        super(context, intent, mode);

        Log.i("Barcode2DThread", "barcode instance");
    }

    @Override
    public void run() {
        super.run();

        Looper.prepare();

        Log.i("Barcode2DThread", "barcode run");
        try {
            if (device == null) {
                device = Barcode2DReader.getInstance();
            }
        } catch (DeviceException e) {
            e.printStackTrace();
            // If the reader can't be obtained, run() ends here before any looper starts, so there
            // is no sound and no output.
            return;
        }

        if (mode == 1) {
            device.open();

            Log.i("Barcode2DThread", "barcode open");
        } else if (mode == 2) {
            device.close();

            Log.i("Barcode2DThread", "barcode close");
        } else if (mode == 4) {
            Log.i("Barcode2DThread", "barcode Stop Scan");
            device.stopScan();
        } else {
            Log.i("Barcode2DThread", "barcode scan");
            data = device.scan();

            playSound();
            outputData();
        }

        quitLooperLater();
        Looper.loop();
    }

}
