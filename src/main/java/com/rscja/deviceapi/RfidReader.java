package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.deviceapi.model.DeviceRecord;
import com.rscja.util.StringUtility;

import java.util.Arrays;

/**
 * Low-frequency (125/134 kHz) RFID reader. Each read returns null, or -1 for a number, when no tag
 * answers.
 */
public class RfidReader extends RfidReaderBase {
    //单例
    private static RfidReader instance = null;

    synchronized public static RfidReader getInstance() throws DeviceException {
        if (instance == null) {
            instance = new RfidReader();
        }
        return instance;
    }

    protected RfidReader() {
    }

    /**
     * ID card (EM4100 family) of the given type, its number in hex
     */
    synchronized public String readTag(int type) {
        return toHex(getApi().EM125k_read(type));
    }

    /**
     * Animal tag, type 1 FDX-B or 2 HDX, the record's name being the tag's number
     */
    synchronized public DeviceRecord readRecord(int type) {
        char[] number = payload(getApi().AnimalTag_read(type));
        if (number == null) {
            return null;
        }
        DeviceRecord record = new DeviceRecord();
        record.setName(String.valueOf(StringUtility.packCharsToLong(number)));
        return record;
    }

    /**
     * Hitag 2 tag, its number in hex
     */
    synchronized public String readHitag2() {
        return toHex(getApi().Hitag2_read());
    }

    /**
     * EM4450 tag, its number in hex
     */
    synchronized public String readEm4450() {
        return toHex(getApi().EM4450_read());
    }

    /**
     * HID card, its card number
     */
    synchronized public long readHid() {
        char[] number = payload(getApi().HID_read());
        return number == null ? -1 : StringUtility.packCharsToLong(number);
    }

    private String toHex(char[] data) {
        char[] uid = payload(data);
        return uid == null ? null : StringUtility.charsToHex(uid, uid.length);
    }

    private char[] payload(char[] data) {
        if (data[0] != 0) {
            Log.e("RFIDWithLF", "read err:" + (int) data[0]);
            return null;
        }
        return Arrays.copyOfRange(data, 2, data[1] + 2);
    }
}
