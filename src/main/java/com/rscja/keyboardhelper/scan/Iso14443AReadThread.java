/*
 * Reads one ISO 14443A card on a background thread: it opens the reader, outputs the card's record
 * id as the scan data, plays the sound whether or not a card answered, then closes the reader and
 * runs the looper.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rscja.deviceapi.Iso14443AReader;
import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.deviceapi.model.TypedRecord;

/**
 * this thread is for Scanning IC card
 * 
 */
public class Iso14443AReadThread extends BaseScanThread {

	public Iso14443AReadThread(Context context, Intent intent) {
		super(context, intent, 3);
	}

	public Iso14443AReader device;

	@Override
	public void run() {
		super.run();

		Looper.prepare();
		try {
			if (device == null) {
				device = Iso14443AReader.getInstance();
			}
		} catch (DeviceException e) {
			e.printStackTrace();
			// Without a reader nothing is opened, no sound plays and no looper runs.
			return;
		}

		device.open();

		TypedRecord record = device.readCardInfo();
		if (record != null) {
			data = record.getRecordId();

			outputData();

		}

		playSound();

		device.close();

		quitLooperLater();
		Looper.loop();
	}

}
