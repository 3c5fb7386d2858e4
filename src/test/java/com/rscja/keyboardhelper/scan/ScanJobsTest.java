/*
 * Runs every scan job end to end under Robolectric, then checks BaseScanThread's output rules. A
 * case stores a feature switch and key code, sets a frame or label on the simulated device and
 * sends a key broadcast. send delivers the service intent the receiver asked for, and scanned
 * waits for the resulting DATA_RESULT broadcasts. The last cases call outputData directly to check
 * trimming, decoration, tab splitting and the clipboard target.
 */
package com.rscja.keyboardhelper.scan;

import static com.rscja.keyboardhelper.Fixtures.await;
import static com.rscja.keyboardhelper.Fixtures.dataResults;
import static com.rscja.keyboardhelper.Fixtures.prefs;
import static com.rscja.keyboardhelper.Fixtures.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.rscja.deviceapi.DeviceAPI;
import com.rscja.keyboardhelper.Fixtures;
import com.rscja.keyboardhelper.R;
import com.rscja.keyboardhelper.service.KeyboardHelperService;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Each job from the key broadcast through the receiver, the service and the scan thread to the
 * output, then the output rules of BaseScanThread.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private static final String KEY_DOWN = "com.rscja.android.KEY_DOWN";

    private final Application app = Fixtures.app();
    private final DeviceAPI device = DeviceAPI.getInstance();
    private ServiceController<KeyboardHelperService> service;

    @Before
    public void setUp() throws Exception {
        Fixtures.emptyDevice();
        // Switches the helper on for every case; each case then enables its own job.
        prefs().edit().putBoolean("cbOpen", true).commit();
    }

    private void enable(String checkBox, String keyCodeField, int keyCode) {
        prefs().edit().putBoolean(checkBox, true).putString(keyCodeField, "" + keyCode).commit();
    }

    private void startService() {
        // Creating the service opens the enabled barcode engines, which the barcode cases await
        // before pressing.
        service = Robolectric.buildService(KeyboardHelperService.class).create();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric starts no service by itself. So when startService was not called, the first
        // intent builds the service, and every intent is then delivered as a start command.
        if (service == null) {
            service = Robolectric.buildService(KeyboardHelperService.class, started).create();
        }
        service.withIntent(started).startCommand(0, 1);
    }

    private void press(String action, int keyCode) {
        send(new Intent(action).putExtra("keycode", keyCode));
    }

    private String scanned(int count) throws InterruptedException {
        // Counts are 1-based: scanned(2) waits for two results and returns the second.
        await("scan result " + count, () -> dataResults().size() >= count);
        return dataResults().get(count - 1);
    }

    @Test
    public void scanKeyReads1DBarcode() throws Exception {
        enable("cbYD", "etYDKeyCode", 139);
        device.label = "6901234567892";
        startService();
        // The engine opens asynchronously after the service is created, so pressing earlier could
        // scan a closed engine.
        await("1D engine on", () -> device.barcodeOpen[1]);
        press(KEY_DOWN, 139);
        assertEquals("6901234567892", scanned(1));
        assertTrue(sounds().wasResourcePlayed(R.raw.barcodebeep));
    }

    @Test
    public void scanKeyReads2DBarcode() throws Exception {
        enable("cbErD", "etErDKeyCode", 140);
        device.label = "QR-2D";
        startService();
        await("2D engine on", () -> device.barcodeOpen[2]);
        // The chainway KEY_DOWN action is handled like the rscja one.
        press("com.chainway.android.KEY_DOWN", 140);
        assertEquals("QR-2D", scanned(1));
    }

    @Test
    public void scanKeyReads2DBarcodeWithSoftEngine() throws Exception {
        enable("cbErDs", "etErDsKeyCode", 141);
        // The soft engine reads its own label, not device.label.
        Barcode2DWithSoft.getInstance().label = "SOFT-2D";
        startService();
        await("soft engine on", () -> Barcode2DWithSoft.getInstance().opened);
        press(KEY_DOWN, 141);
        assertEquals("SOFT-2D", scanned(1));
    }

    @Test
    public void keyReadsIso14443ACardUid() throws Exception {
        enable("cb14443A", "et14443AKeyCode", 139);
        // The frame holds status 0, ATQA 04 00, UID length 4, the UID DE AD BE EF and SAK 08.
        // There is no startService here, so send creates the service.
        device.card14443A = new byte[]{0, 0, 0x04, 0x00, 4, (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF, 0x08};
        press(KEY_DOWN, 139);
        assertEquals("DEADBEEF", scanned(1));
    }

    @Test
    public void keyReadsIso15693TagDescription() throws Exception {
        enable("cb15693", "et15693KeyCode", 139);
        device.tag15693 = new char[]{0, 10, 0, 0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x04, 0xE0};
        device.tag15693SystemInfo = new char[]{0, 14, 0x0F, 0, 0, 0, 0, 0, 0, 0, 0, 0x3F, 0x01, 0x02, 0x03};
        press(KEY_DOWN, 139);
        // The job sends the tag's description, "01" for these frames, not its UID.
        assertEquals("01", scanned(1));
    }

    @Test
    public void keysReadEachLowFrequencyTag() throws Exception {
        String[] types = {"IDCard", "AT", "HT", "HDX", "EM", "HID"};
        for (int i = 0; i < types.length; i++) {
            // Keys 131 to 136 map to IDCard, AT, HT, HDX, EM and HID in that order.
            enable("cbLF" + types[i], "etLF" + types[i] + "KeyCode", 131 + i);
        }
        // One frame, status 0, length 2 and payload 04 D2, answers every LF reader.
        device.lfTag = new char[]{0, 2, 0x04, 0xD2};
        String[] read = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            press(KEY_DOWN, 131 + i);
            read[i] = scanned(i + 1);
        }
        // Hex readers give 04D2 and the number readers give 1234, which is 0x04D2; HID's 1234
        // comes out as 01234.
        assertEquals(Arrays.asList("04D2", "1234", "04D2", "1234", "04D2", "01234"), Arrays.asList(read));
    }

    @Test
    public void keyReadsUhfEpcWithoutPcWord() throws Exception {
        enable("cbUhf", "etUhfKeyCode", 139);
        // Status 0, length 6 and PC word 30 00, then the EPC E2 00 12 AB that is sent.
        device.uhfTag = new char[]{0, 6, 0x30, 0x00, 0xE2, 0x00, 0x12, 0xAB};
        press(KEY_DOWN, 139);
        assertEquals("E20012AB", scanned(1));
    }

    @Test
    public void scanThreadsEndAfterTheirOutput() throws Exception {
        enable("cbYD", "etYDKeyCode", 139);
        enable("cbErD", "etErDKeyCode", 140);
        enable("cbErDs", "etErDsKeyCode", 141);
        device.label = Barcode2DWithSoft.getInstance().label = "123";
        // Threads alive before the service starts are ignored, so only this case's scan threads
        // count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        startService();
        for (int key = 139; key <= 141; key++) {
            press(KEY_DOWN, key);
        }
        await("scan threads ended", () -> {
            // Each poll advances the main looper's clock by a second, so delayed main-looper work
            // runs while the case waits for the threads to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof BaseScanThread && !before.contains(thread)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void keyReleaseStopsBarcodeScanWhenSet() throws Exception {
        enable("cbYD", "etYDKeyCode", 139);
        // cbERKOS makes the key release stop a barcode scan in progress.
        prefs().edit().putBoolean("cbERKOS", true).commit();
        startService();
        await("1D engine on", () -> device.barcodeOpen[1]);
        press(KEY_DOWN, 139);
        long pressed = System.currentTimeMillis();
        // No label is set, so the scan is still waiting when the key goes up 200 ms later.
        Thread.sleep(200);
        press("com.rscja.android.KEY_UP", 139);
        await("error sound", () -> sounds().wasResourcePlayed(R.raw.serror));
        // Finishing under 2 s shows the scan ended on the release rather than running on.
        assertTrue(System.currentTimeMillis() - pressed < 2000);
        assertTrue(dataResults().isEmpty());
    }

    @Test
    public void powerOnOpensChosenEnginesAndPowerOffClosesSoftOne() throws Exception {
        // cbOpen starts off, so ONOFF_SET true is what switches the helper on; only the 2D and
        // soft engines are enabled.
        prefs().edit().putBoolean("cbOpen", false).putBoolean("cbErD", true).putBoolean("cbErDs", true).commit();
        send(new Intent("com.rscja.android.ONOFF_SET").putExtra("status", true));
        await("engines on", () -> device.barcodeOpen[2] && Barcode2DWithSoft.getInstance().opened);
        send(new Intent("com.rscja.android.ONOFF_SET").putExtra("status", false));
        await("soft engine off", () -> !Barcode2DWithSoft.getInstance().opened);
        // Switching off closes only the soft engine: hardware engine 2 stays open, and engine 1
        // was never opened.
        assertTrue(device.barcodeOpen[2]);
        assertFalse(device.barcodeOpen[1]);
    }

    @Test
    public void emptyReadPlaysErrorSoundAndSendsNothing() throws Exception {
        enable("cb14443A", "et14443AKeyCode", 139);
        // No card frame is set, so the read fails.
        press(KEY_DOWN, 139);
        await("error sound", () -> sounds().wasResourcePlayed(R.raw.serror));
        assertFalse(sounds().wasResourcePlayed(R.raw.barcodebeep));
        assertTrue(dataResults().isEmpty());
    }

    private BaseScanThread output(Intent options, String data) {
        // Built but not started, so outputData runs on the test thread with data set by hand; 3 is
        // the value Iso14443AReadThread passes too.
        BaseScanThread thread = new BaseScanThread(app, options, 3);
        thread.data = data;
        thread.outputData();
        return thread;
    }

    @Test
    public void broadcastTrimsThenAddsPrefixSuffixEnterAndTab() {
        // " 123 " is trimmed and wrapped in the prefix and suffix, then enter adds \n and tab adds
        // \t.
        output(new Intent().putExtra("prefix", "<").putExtra("suffix", ">")
                .putExtra("enter", true).putExtra("tab", true), " 123 ");
        assertEquals(Arrays.asList("<123>\n\t"), dataResults());
    }

    @Test
    public void tabSeparatedDataIsBroadcastPieceByPiece() throws Exception {
        // Each piece is read as it arrives: the thread reuses one intent for all of them.
        final List<String> received = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter("com.rscja.android.DATA_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        // Started on its own thread while the receiver collects the pieces as they come.
        new BaseScanThread(app, new Intent().putExtra("prefix", "<"), 3) {
            @Override
            public void run() {
                data = "A\t B \tC";
                outputData();
            }
        }.start();
        await("three pieces", () -> received.size() == 3);
        // Each tab-separated piece is trimmed and sent alone ending in \n, and the prefix does not
        // appear.
        assertEquals(Arrays.asList("A\n", "B\n", "C\n"), received);
    }

    @Test
    public void clipboardTargetCopiesUntrimmedDecoratedData() {
        // Target 1 copies to the clipboard instead of broadcasting; the leading space stays, and
        // the suffix and enter are still added.
        output(new Intent().putExtra("target", 1).putExtra("suffix", "#").putExtra("enter", true), " 123");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(" 123#\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.msg_clipboard_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(dataResults().isEmpty());
    }
}
