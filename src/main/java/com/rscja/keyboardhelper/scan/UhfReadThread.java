/*
 * Reads one UHF tag per thread. run() gets the reader, initializes it and does a single inventory.
 * If an EPC comes back, it outputs the EPC after trimUid. It then plays the sound for the outcome
 * and frees the reader before the delayed looper quit.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.rscja.deviceapi.UhfReader;
import com.rscja.deviceapi.errors.DeviceException;

/**
 * this thread is for reading UHF tags
 * 
 */
public class UhfReadThread extends BaseScanThread {

	public UhfReadThread(Context context, Intent intent) {
		super(context, intent, 3);
	}

	UhfReader device;

	@Override
	public void run() {
		super.run();

		Looper.prepare();
		try {
			if (device == null) {
				device = UhfReader.getInstance();
			}
		} catch (DeviceException e) {
			e.printStackTrace();
			return;
		}

		// init and free bracket the single inventory.
		device.init();

		String epcStr = device.inventorySingle();
		if (!TextUtils.isEmpty(epcStr)) {
			data = device.trimUid(epcStr);

			outputData();
		}

		playSound();

		device.free();

		quitLooperLater();
		Looper.loop();
	}

}
