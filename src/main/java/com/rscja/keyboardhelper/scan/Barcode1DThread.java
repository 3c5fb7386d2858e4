/*
 * Runs one 1D barcode command on its own thread. run() gets the reader, then acts by mode: mode 1
 * resets it and opens it after a half-second pause, mode 2 resets it, and mode 4 stops a scan. Any
 * other mode scans once and passes the result to the shared sound and output steps. Every path
 * that reaches the end arms the delayed looper quit before looping.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.rscja.deviceapi.Barcode1DReader;
import com.rscja.deviceapi.errors.DeviceException;

/**
 * this thread is for scanning 1D barcode
 * 
 */

public class Barcode1DThread extends BaseScanThread {

	private Barcode1DReader device;

	public Barcode1DThread(Context context, Intent intent, int mode) {
		super(context, intent, mode);

	}

	@Override
	public void run() {
		super.run();

		Looper.prepare();
		try {
			if (device == null) {
				device = Barcode1DReader.getInstance();
			}
		} catch (DeviceException e) {
			e.printStackTrace();
			return;
		}

		if (mode == 1) {
			device.reset();
			try {
				// An interruption is only logged, and open() still runs.
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			device.open();
			Log.i("Barcode1DThread", "barcode open");
		} else if (mode == 2) {
			device.reset();
			Log.i("Barcode1DThread", "barcode close");
		} else if(mode == 4){
			Log.i("Barcode1DThread", "barcode Stop Scan");
			device.stopScan();
		} else{
			Log.i("Barcode1DThread", "barcode scan");
			data = device.scan();

			playSound();
			outputData();
		}

		quitLooperLater();
		Looper.loop();
	}
	

}
