/*
 * Reads one ISO 14443A card and reports its UID as hex, together with a card type name.
 * readCardInfo sends one request through the base class's API and validates the reply. It then
 * copies the UID and takes the SAK byte that follows it. Finally it matches the ATQA bytes and the
 * SAK bits against known Mifare patterns. The reader is a lazily created singleton.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.errors.DeviceException;
import com.rscja.deviceapi.model.TypedRecord;
import com.rscja.util.StringUtility;

public class Iso14443AReader extends RfidReaderBase {
    //单例
    private static Iso14443AReader instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    synchronized public static Iso14443AReader getInstance() throws DeviceException {
        if (instance == null) {
            instance = new Iso14443AReader();
        }
        return instance;
    }

    protected Iso14443AReader() {
    }

    synchronized public TypedRecord readCardInfo() {
        byte[] data = getApi().ISO14443A_request(settings.getDeviceType(), 1);
        // The reply must hold status 0 in byte 0 and a non-zero UID length in byte 4; replies
        // shorter than 5 bytes are rejected before any further index is read.
        if (data == null || data.length < 5 || data[0] != 0 || data[4] == 0) {
            Log.e("RFIDWithISO1443A", "request() err:" + (data == null || data.length == 0 ? "null" : data[0]));
            return null;
        }
        // Byte 4 is signed, so lengths of 128 or more appear negative. The reply also needs room
        // for the UID at offset 5 and for the SAK right after it; a 4-byte UID needs 10 bytes,
        // with the SAK at index 9.
        if (data[4] < 0 || data.length < 6 + data[4]) {
            Log.e("RFIDWithISO1443A", "request() err: uid length " + data[4] + " exceeds response length " + data.length);
            return null;
        }

        byte[] uid = new byte[data[4]];

        //Set the type of chip card
        CardType cardTypeByACK = CardType.Unknow;
        CardType cardTypeBySAK = CardType.Unknow;
        for (int i = 0; i < uid.length; i++) {
            uid[i] = data[i + 5];
        }

        byte sak = data[5 + uid.length];

        // single bits of the SAK byte
        int sak_b2 = (sak >> 2) & 0x01;
        int sak_b3 = (sak >> 3) & 0x01;
        int sak_b4 = (sak >> 4) & 0x01;
        int sak_b5 = (sak >> 5) & 0x01;

        // data[1] holds a length, data[2] and data[3] the ATQA
        if (data[2] == 0x44 && data[3] == 0x00) {//Mifare_UL
            // The byte just past the length held in data[1] picks a second candidate type; the
            // bounds check leaves that candidate Unknow when the index falls outside the reply.
            int lengthIndex = data[1] + 1;
            if (lengthIndex >= 0 && lengthIndex < data.length) {
                if (data[lengthIndex] == 0x00) {
                    cardTypeBySAK = CardType.Ultra_light;
                } else {
                    cardTypeBySAK = CardType.Mifare_plus;
                }
            }
                /*通过SAK判断出Mifare_UL or Mifare_Plus-SL1*/
            if (sak == 0x00) {
                cardTypeByACK = CardType.Ultra_light;
            } else {
                cardTypeByACK = CardType.Mifare_plus;
            }
        } else if (data[2] == 0x04 && data[3] == 0x00) {
            //Mifare S50
            if (sak_b3 == 1 || sak == 0x00)
                cardTypeByACK = CardType.S50;
        } else if (data[2] == 0x02 && data[3] == 0x00) {
            //Mifare S70
            if (sak_b3 == 1 && sak_b4 == 1 || sak == 0x00)
                cardTypeByACK = CardType.S70;
        } else if (data[2] == 0x44 && data[3] == 0x03) {
            // DESFire is chosen when bit 5 of the SAK is set or when the SAK is zero.
            if (sak_b5 == 1 || sak_b5 == 1 && sak_b2 == 1 || sak == 0x00)
                cardTypeByACK = CardType.Mifare_DESFire;
        } else if (data[2] == 0x08 && data[3] == 0x00) {
            cardTypeByACK = CardType.Mifare_Pro;
        } else if (data[2] == 0x04 && data[3] == 0x03) {
            cardTypeByACK = CardType.Mifare_ProX;
        } else {
            cardTypeByACK = CardType.Unknow;
        }

        String cardTypeName = cardTypeByACK.toString();
        // When both checks give different known types, the name joins them: ATQA 44 00, a zero
        // byte at lengthIndex and SAK 0x08 give "Ultra_light or Mifare_plus".
        if (cardTypeBySAK != cardTypeByACK && cardTypeBySAK != CardType.Unknow) {
            cardTypeName = cardTypeBySAK.toString() + " or " + cardTypeByACK.toString();
        }

        return new TypedRecord(StringUtility.bytesToHex(uid, uid.length), cardTypeName);
    }
}
