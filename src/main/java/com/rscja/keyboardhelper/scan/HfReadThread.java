/*
 * Reads one ISO 15693 tag per thread. run() gets the reader, opens it and inventories once. If a
 * tag was found it outputs the record's description. It then plays the success or failure sound
 * and closes the reader before the delayed looper quit.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rscja.deviceapi.Iso15693Reader;
import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.deviceapi.model.ExtendedRecord;

public class HfReadThread extends BaseScanThread {

	public HfReadThread(Context context, Intent intent) {
		super(context, intent, 3);

	}

	Iso15693Reader device;

	@Override
	public void run() {
		super.run();

		Looper.prepare();
		try {
			if (device == null) {
				device = Iso15693Reader.getInstance();
			}
		} catch (DeviceException e) {
			e.printStackTrace();
			return;
		}

		device.open();

		ExtendedRecord extendedRecord = device.inventoryTag();
		if (extendedRecord != null) {
			data = extendedRecord.getDescription();

			outputData();
		}

		playSound();

		device.close();

		quitLooperLater();
		Looper.loop();

	}

}
