/*
 * Drives the software decoder from its own thread. run() gets the shared scanner and opens, closes
 * or stops it according to the mode. Otherwise it registers scanCallback and starts a scan, and
 * the result arrives later in SoftScanCallback. run() always ends with the delayed looper quit, so
 * the thread stays alive for five seconds after the command.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.zebra.adc.decoder.Barcode2DWithSoft;
import com.zebra.adc.decoder.Barcode2DWithSoft.ScanCallback;

/**
 * This thread is for scanning barcode with software decoding
 * 
 */
public class Barcode2DWithSoftThread extends BaseScanThread {


	/**
	 * The callback keeps this thread, so it can write data and call playSound and outputData on
	 * it.
	 */
	public ScanCallback scanCallback = new SoftScanCallback(this);

	Barcode2DWithSoft scanner;

	public Barcode2DWithSoftThread(Context context, Intent intent, int mode) {
		super(context, intent, mode);

		Log.i("Barcode2DSoftThread", "barcode instance");
	}

	@Override
	public void run() {
		super.run();

		Looper.prepare();

		Log.i("Barcode2DWithSoftThread", "barcode run");
		if (scanner == null) {
			scanner = Barcode2DWithSoft.getInstance();
		}

		if (mode == 1) {
			scanner.open(context);

			Log.i("Barcode2DWithSoftThread", "barcode open");
		} else if (mode == 2) {
			scanner.close();

			Log.i("Barcode2DWithSoftThread", "barcode close");
		} else if(mode == 4){
			Log.i("Barcode2DWithSoftThread", "barcode Stop Scan");
			scanner.stopScan();
		}
		else {
			Log.i("Barcode2DWithSoftThread", "barcode scan");
			if (scanner == null) {
				return;
			}
			// The callback is set before scan() so that this scan's result reaches it.
			scanner.setScanCallback(scanCallback);
			scanner.scan();
		}

		quitLooperLater();
		Looper.loop();

	}

}
