/*
 * Feeds hand-built reply frames through the DeviceAPI singleton, or through a recording subclass,
 * and checks what each reader makes of them. The cases cover ISO 14443A card type and UID, ISO
 * 15693 type, byte-reversed UID and system-information flags, UHF EPC trimming, and the
 * low-frequency readers' empty and packed results. setUp clears every frame first, so each case
 * sees only what it sets.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rscja.deviceapi.model.ExtendedRecord;
import com.rscja.deviceapi.model.TypedRecord;
import com.rscja.keyboardhelper.Fixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the readers apply to the device's reply frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {
    private final DeviceAPI device = DeviceAPI.getInstance();

    @Before
    public void setUp() {
        Fixtures.emptyDevice();
        // Powers the RFID module for device type 0, the type ReaderSettings reports, as
        // RfidReaderBase.open would.
        device.RFIDInit(0);
    }

    private TypedRecord card(int atqa0, int atqa1, int sak) throws Exception {
        // The frame holds status 0, a second byte, the ATQA, UID length 4, the four UID bytes and
        // the SAK, so the UID comes out in hex as 010203AB.
        device.card14443A = new byte[]{0, 0, (byte) atqa0, (byte) atqa1, 4, 1, 2, 3, (byte) 0xAB, (byte) sak};
        return Iso14443AReader.getInstance().readCardInfo();
    }

    @Test
    public void iso14443ACardTypeFollowsAtqaAndSak() throws Exception {
        assertEquals("010203AB", card(0x04, 0x00, 0x08).getRecordId());
        assertEquals("S50", card(0x04, 0x00, 0x08).getRecordType());
        // The type needs the ATQA and SAK together. SAK 0x20 gives Unknow, Mifare_DESFire,
        // Mifare_Pro or Mifare_ProX depending on the ATQA, and the unlisted ATQA 0x33 gives Unknow
        // even with the S50 SAK.
        assertEquals("Unknow", card(0x04, 0x00, 0x20).getRecordType());
        assertEquals("S70", card(0x02, 0x00, 0x18).getRecordType());
        assertEquals("Mifare_DESFire", card(0x44, 0x03, 0x20).getRecordType());
        assertEquals("Mifare_Pro", card(0x08, 0x00, 0x20).getRecordType());
        assertEquals("Mifare_ProX", card(0x04, 0x03, 0x20).getRecordType());
        assertEquals("Ultra_light", card(0x44, 0x00, 0x00).getRecordType());
        assertEquals("Ultra_light or Mifare_plus", card(0x44, 0x00, 0x08).getRecordType());
        assertEquals("Unknow", card(0x33, 0x00, 0x08).getRecordType());
    }

    @Test
    public void iso14443ARejectsFailedOrShortReplies() throws Exception {
        // A non-zero status byte makes the read return null.
        device.card14443A = new byte[]{1, 0, 0x04, 0x00, 4, 1, 2, 3, 4, 8};
        assertNull(Iso14443AReader.getInstance().readCardInfo());
        // A UID length of 7 with only five bytes left in the frame also returns null.
        device.card14443A = new byte[]{0, 0, 0x04, 0x00, 7, 1, 2, 3, 4, 8};
        assertNull(Iso14443AReader.getInstance().readCardInfo());
    }

    /** Reads a tag of the given maker, recording the flags of the system-information request. */
    private ExtendedRecord tag15693(int maker, final int[] flags) {
        // Subclass that records the flags the reader passes to the system-information request,
        // then answers from its own frame fields.
        final DeviceAPI api = new DeviceAPI() {
            @Override
            public synchronized char[] ISO15693_getSystemInformation(int requestFlags, char[] uid, int length) {
                flags[0] = requestFlags;
                return super.ISO15693_getSystemInformation(requestFlags, uid, length);
            }
        };
        // Inventory frame: status 0, length 10 and two zero bytes, then the UID low byte first,
        // ending in the maker byte and 0xE0.
        api.tag15693 = new char[]{0, 10, 0, 0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, (char) maker, 0xE0};
        api.tag15693SystemInfo = new char[]{0, 14, 0x0F, 0, 0, 0, 0, 0, 0, 0, 0, 0x3F, 0x01, 0x02, 0x03};
        // Overriding getApi points this reader at the recording API instead of the singleton.
        Iso15693Reader reader = new Iso15693Reader() {
            @Override
            protected DeviceAPI getApi() {
                return api;
            }
        };
        reader.open();
        return reader.inventoryTag();
    }

    @Test
    public void iso15693TypeComesFromMakerAndUidIsReversed() {
        int[] flags = {-1};
        ExtendedRecord st = tag15693(0x02, flags);
        // The eight UID bytes are printed in reverse, so 0xE0 and the maker byte lead.
        assertEquals("E002665544332211", st.getRecordId());
        assertEquals("STLRIS64K", st.getRecordType());
        // STLRIS64K tags are asked with flags 8, ICODE2 tags with 0.
        assertEquals(8, flags[0]);
        assertEquals("01", st.getDescription());
        assertEquals("ICODE2", tag15693(0x04, flags).getRecordType());
        assertEquals(0, flags[0]);
        assertEquals("TI2048", tag15693(0x07, flags).getRecordType());
        assertEquals("", tag15693(0x09, flags).getRecordType());
    }

    @Test
    public void iso15693WithoutTagOrSystemInformation() throws Exception {
        assertNull(Iso15693Reader.getInstance().inventoryTag());
        device.tag15693 = new char[]{0, 10, 0, 0, 1, 2, 3, 4, 5, 6, 0x04, 0xE0};
        // A system-information reply that holds only its flags byte gives an empty description
        // while the tag still reads.
        device.tag15693SystemInfo = new char[]{0, 12, 0x0F};
        assertEquals("", Iso15693Reader.getInstance().inventoryTag().getDescription());
    }

    @Test
    public void uhfEpcDropsPcWordDashesAndCase() throws Exception {
        // The first four hex digits, the PC word, are dropped along with the dashes, and letters
        // are uppercased; null gives an empty string.
        assertEquals("E200AB", UhfReader.getInstance().trimUid("30-00-e2-00-ab"));
        assertEquals("", UhfReader.getInstance().trimUid(null));
        UhfReader.getInstance().init();
        assertNull(UhfReader.getInstance().inventorySingle());
    }

    @Test
    public void lowFrequencyReadsWithoutTag() throws Exception {
        RfidReader reader = RfidReader.getInstance();
        // With no tag the frame's status is non-zero, so payload yields null: hex reads give null
        // and readHid gives -1.
        assertNull(reader.readTag(0));
        assertNull(reader.readRecord(1));
        assertNull(reader.readHitag2());
        assertEquals(-1, reader.readHid());
        // Status 0, length 3 and payload 01 00 00, which packs into 0x010000 = 65536 for the
        // record name.
        device.lfTag = new char[]{0, 3, 0x01, 0x00, 0x00};
        assertEquals("65536", reader.readRecord(2).getName());
    }
}
