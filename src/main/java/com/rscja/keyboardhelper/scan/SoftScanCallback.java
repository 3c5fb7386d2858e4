/*
 * Receives the software decoder's result for a Barcode2DWithSoftThread and stores it in that
 * thread's data. It then stops the scanner and runs the thread's sound and output steps.
 */
package com.rscja.keyboardhelper.scan;

import android.util.Log;

import com.zebra.adc.decoder.Barcode2DWithSoft.ScanCallback;

class SoftScanCallback implements ScanCallback {
	final Barcode2DWithSoftThread owner;

	SoftScanCallback(Barcode2DWithSoftThread owner) {
		this.owner = owner;
	}

	@Override
	public void onScanComplete(int symbology, int length, byte[] bytes) {
		Log.i("Barcode2DWithSoftThread", "onScanComplete()");

		// A length below 1 leaves data null, so the failure sound plays.
		if (length < 1) {
			owner.data = null;
		} else {
			owner.data = new String(bytes);
		}

		if (owner.scanner != null) {
			owner.scanner.stopScan();
		}

		owner.playSound();
		owner.outputData();
	}
}
