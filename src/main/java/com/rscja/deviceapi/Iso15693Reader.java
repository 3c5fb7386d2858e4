/*
 * Runs one ISO 15693 inventory and turns the returned UID into hex and a type label. It then
 * queries that tag's system information to fill in two more fields. In the char reply, element 0
 * is the status, elements 4 to 11 hold the UID and element 10 selects the label.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.util.StringUtility;
import com.rscja.deviceapi.model.ExtendedRecord;

public class Iso15693Reader extends RfidReaderBase {
    //单例
    private static Iso15693Reader instance = null;

    synchronized public static Iso15693Reader getInstance() throws DeviceException {
        if (instance == null) {
            instance = new Iso15693Reader();
        }
        return instance;
    }

    protected Iso15693Reader() {
    }

    synchronized public ExtendedRecord inventoryTag() {
        char[] data = getApi().ISO15693_inventory(1, 0);
        if (data[0] != 0) {
            Log.e("RFIDWithISO15693", "inventory() err:" + Character.digit(data[0],10));
            return null;
        }
        char[] uid = new char[8];
        for (int i = 0; i < uid.length; i++) {
            uid[i] = data[i + 4];
        }
        String label = "";
        if (data.length > 10) {
            //根据data[10]判断tag_type
            switch (data[10]) {
                case 2:
                    label = TagType15693.STLRIS64K.toString();
                    break;
                case 4:
                    label = TagType15693.ICODE2.toString();
                    break;
                case 7:
                    label = TagType15693.TI2048.toString();
                    break;
                default:
                    break;
            }
        }
        char[] tmpUid = new char[8];
        for (int i = 0; i < 8; i++) {
            // The hex string is built from the UID in reverse order, so elements 01..08 become
            // "0807060504030201"; the unreversed UID is passed to the device calls.
            tmpUid[i] = uid[7 - i];
        }
        ExtendedRecord er = new ExtendedRecord(StringUtility.charsToHex(tmpUid, tmpUid.length), label, uid);
        if (er.getRecordType().equals(TagType15693.STLRIS64K.toString())) {
            // STLRIS64K tags get 8 as the first argument, the same number as that enum constant's
            // code; all other tags get 0.
            data = getApi().ISO15693_getSystemInformation(8, uid, 0);
        } else {
            data = getApi().ISO15693_getSystemInformation(0, uid, 0);
        }

        // Only a successful reply whose element 1 exceeds 12 is used; element 12 becomes the
        // description and element 11 the label, each as two hex digits.
        if (data[0] == 0 && data[1] > 12) {
            er.setDescription(StringUtility.charToHex(data[12]));
            er.setLabel(StringUtility.charToHex(data[11]));
        }
        return er;
    }
}
