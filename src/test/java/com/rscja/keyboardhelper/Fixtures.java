/*
 * Shared helpers for the Robolectric cases: the app and its preference file, a reset of the
 * simulated device and sound state, the data broadcasts the scan threads sent, and a polling wait
 * that keeps the main looper running. Calling emptyDevice before a case keeps frames, open engines
 * and played sounds from carrying over.
 */
package com.rscja.keyboardhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;

import com.rscja.deviceapi.DeviceAPI;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's preferences, an empty device, the sounds and results of the scan
 * threads, and waiting for them.
 */
public class Fixtures {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The preference file whose keys, such as cbOpen, the cases write to switch the app's
     * features.
     */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("KeyboardHelper", Context.MODE_PRIVATE);
    }

    /** Nothing in front of the readers, the engines off, the update check at a closed local port. */
    public static void emptyDevice() {
        DeviceAPI device = DeviceAPI.getInstance();
        device.label = null;
        device.card14443A = null;
        device.tag15693 = device.tag15693SystemInfo = device.lfTag = device.uhfTag = null;
        // Engines 1 and 2 are the 1D and 2D barcode engines.
        device.BarcodeClose(1);
        device.BarcodeClose(2);
        Barcode2DWithSoft.getInstance().label = null;
        Barcode2DWithSoft.getInstance().close();
        ConfigStore.serverAddress = "127.0.0.1";
        // Port 1 refuses connections, so an update check ends at once with the IOException that
        // UpdateChecker logs.
        ConfigStore.serverPort = 1;
        // Cleared so that wasResourcePlayed reflects only the current case.
        sounds().clearPlayed();
    }

    public static ShadowSoundPool sounds() {
        try {
            // soundPool is private in SoundPlayer, so reflection reaches the pool of its singleton
            // for Robolectric's shadow.
            Field pool = SoundPlayer.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            return shadowOf((SoundPool) pool.get(SoundPlayer.getInstance(app())));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> dataResults() {
        List<String> data = new ArrayList<String>();
        // Copied first, since scan threads may add broadcasts while the list is walked.
        for (Intent intent : new ArrayList<Intent>(shadowOf(app()).getBroadcastIntents())) {
            if ("com.rscja.android.DATA_RESULT".equals(intent.getAction())) {
                data.add(intent.getStringExtra("data"));
            }
        }
        return data;
    }

    /** Waits for the background threads, running the main looper meanwhile. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Four seconds before the wait fails.
        long end = System.currentTimeMillis() + 4000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Idling runs what background threads posted to the main looper, such as broadcasts
            // and dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
