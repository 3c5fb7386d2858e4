/*
 * Drives the app's broadcast receivers, application class and crash handler under Robolectric.
 * Receiver checks send a broadcast, let the main looper deliver it and read the next service
 * start, so null means no service was started. The preference edits made beforehand choose what
 * the receiver forwards. Logging is captured through XLog.logCallback, which tearDown clears.
 */
package com.rscja.keyboardhelper;

import static com.rscja.keyboardhelper.Fixtures.await;
import static com.rscja.keyboardhelper.Fixtures.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.log.XLog;
import com.rscja.keyboardhelper.service.KeyboardHelperService;
import com.rscja.keyboardhelper.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receivers, the application class and the crash handling.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private final Application app = Fixtures.app();

    @Before
    public void setUp() {
        // Resets the device frames and points update checks at a closed local port before each
        // case.
        Fixtures.emptyDevice();
    }

    @After
    public void tearDown() {
        // Clearing the callback keeps one case's log capture from seeing later cases' logs.
        XLog.logCallback = null;
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void keyBroadcastStartsServiceWithOptionsOnlyWhileOn() {
        // cbOpen is unset, so a key press starts no service.
        assertNull(broadcast(new Intent("com.rscja.android.KEY_DOWN").putExtra("keycode", 139)));
        // cbOpen switches the helper on; tab, prefix and target are copied into the service
        // intent.
        prefs().edit().putBoolean("cbOpen", true).putBoolean("cbTab", true)
                .putString("etPrefix", "P").putInt("target", 1).commit();
        Intent down = broadcast(new Intent("com.rscja.android.KEY_DOWN").putExtra("keycode", 139));
        assertEquals(KeyboardHelperService.class.getName(), down.getComponent().getClassName());
        // Key down is forwarded as iOpt -1 and key up as 666.
        assertEquals(-1, down.getIntExtra("iOpt", 0));
        assertEquals(139, down.getIntExtra("keycode", 0));
        assertTrue(down.getBooleanExtra("tab", false));
        // No enter preference is stored, and reading it with default true shows the extra arrives
        // as an explicit false.
        assertFalse(down.getBooleanExtra("enter", true));
        assertEquals("P", down.getStringExtra("prefix"));
        assertEquals(1, down.getIntExtra("target", 0));
        Intent up = broadcast(new Intent("com.rscja.android.KEY_UP").putExtra("keycode", 139));
        assertEquals(666, up.getIntExtra("iOpt", 0));
    }

    @Test
    public void onOffReceiverReportsAndSetsTheSwitch() {
        prefs().edit().putBoolean("cbOpen", true).commit();
        // Asking for the switch starts no service but sends a reply broadcast.
        assertNull(broadcast(new Intent("com.rscja.android.ONOFF_GET")));
        // Index 1 is used because the recorded broadcasts start with the ONOFF_GET just sent.
        Intent answer = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.rscja.android.ONOFF_DATA", answer.getAction());
        assertTrue(answer.getBooleanExtra("data", false));

        // ONOFF_SET both writes cbOpen and starts the service, with iOpt 444 for off and 100 for
        // on.
        Intent off = broadcast(new Intent("com.rscja.android.ONOFF_SET").putExtra("status", false));
        assertFalse(prefs().getBoolean("cbOpen", true));
        assertEquals(444, off.getIntExtra("iOpt", 0));
        Intent on = broadcast(new Intent("com.rscja.android.ONOFF_SET").putExtra("status", true));
        assertTrue(prefs().getBoolean("cbOpen", false));
        assertEquals(100, on.getIntExtra("iOpt", 0));
    }

    @Test
    public void bootStartsTheService() {
        // Boot starts the service although cbOpen was never set.
        Intent started = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(KeyboardHelperService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void appIdIsKeptInConfigStore() {
        AppContext appContext = (AppContext) app;
        String id = appContext.getUniqueAppId();
        // A second call returns the same id, and the stored properties hold it under APP_UNIQUEID.
        assertEquals(id, appContext.getUniqueAppId());
        assertEquals(id, ConfigStore.getInstance(app).loadProperties().getProperty("APP_UNIQUEID"));
    }

    @Test
    public void deviceIdentifierFallsBackFromImeiToWifiMacToAppId() {
        AppContext appContext = (AppContext) app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(phone).setDeviceId("490154203237518");
        assertEquals("490154203237518", appContext.getDeviceIdentifier());

        // With no IMEI, the Wi-Fi MAC of the current connection is used.
        shadowOf(phone).setDeviceId(null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = Shadow.extract(info);
        shadowInfo.setMacAddress("02:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("02:11:22:33:44:55", appContext.getDeviceIdentifier());

        // With neither, the identifier is the app id.
        shadowInfo.setMacAddress(null);
        assertEquals(appContext.getUniqueAppId(), appContext.getDeviceIdentifier());
    }

    @Test
    public void uncaughtExceptionIsLoggedAndItsDialogClosesTheApp() throws Exception {
        final List<String> logged = new CopyOnWriteArrayList<String>();
        // Records the tag and the cause's message. The logged exception wraps the thrown one, so
        // getCause gives back boom.
        XLog.logCallback = (tag, msg, throwable) -> logged.add(tag + " " + throwable.getCause().getMessage());
        // A live activity makes CrashHandler take the dialog path instead of only logging.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the installed default handler directly, so nothing is actually thrown on the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The dialog comes from another thread, so await keeps idling the main looper until both
        // it and the log entry appear.
        await("crash dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !logged.isEmpty());
        // The tag names the method that called XLog with its line number, here
        // CrashHandler.handle.
        assertTrue(logged.get(0), logged.get(0).matches("CrashHandler\\.handle\\(L:\\d+\\) boom"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_crash), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("activities finished", activity::isFinishing);
    }
}
