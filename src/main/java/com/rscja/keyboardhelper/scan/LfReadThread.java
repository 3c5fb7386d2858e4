/*
 * Reads one low-frequency tag per thread, and mTagType picks the read call and how its result
 * becomes text. Records give their name, ids lose their dashes, and HID values become five digits.
 * A null result or one that prints as "-1" counts as no read, so only the failure sound plays.
 */
package com.rscja.keyboardhelper.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.rscja.deviceapi.RfidReader;
import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.deviceapi.model.DeviceRecord;

public class LfReadThread extends BaseScanThread {

	RfidReader device;
	int mTagType;

	public LfReadThread(Context context, Intent intent, int tagType) {
		super(context, intent, 3);

		mTagType = tagType;

	}

	@Override
	public void run() {
		super.run();

		Looper.prepare();
		try {
			if (device == null) {
				device = RfidReader.getInstance();
			}
		} catch (DeviceException e1) {
			e1.printStackTrace();
			return;
		}
		device.open();

		// An unknown mTagType keeps this empty string, which passes the check below but leaves
		// data null, so nothing is output and the failure sound plays.
		Object object = "";

		Log.i("LFThread", "mTagType=" + mTagType);
		switch (mTagType) {
		case 0:
			object = device.readTag(0);
			break;
		case 1:
			object = device.readRecord(1);
			break;

		case 2:
			object = device.readHitag2();
			break;
		case 3:
			object = device.readRecord(2);
			break;
		case 4:
			object = device.readEm4450();
			break;
		case 5:
			object = device.readHid();
			break;
		default:
			break;
		}

		if (object == null || object.toString().equals("-1")) {

		} else {

			switch (mTagType) {
			case 1:
			case 3:
				data = ((DeviceRecord) object).getName();
				break;
			case 0:
			case 2:
			case 4:
				data = object.toString().replace("-", "");
				break;
			// Adding 100000 and taking characters 1 to 5 gives, for example, 42 → "100042" →
			// "00042", and 123456 → "223456" → "23456".
			case 5:
				// last five digits, zero-padded
				data = Integer.toString(Integer.parseInt(object.toString()) + 100000).substring(1, 6);
				break;
			default:
				break;
			}

			outputData();
		}

		playSound();

		device.close();

		quitLooperLater();
		Looper.loop();
	}

}
