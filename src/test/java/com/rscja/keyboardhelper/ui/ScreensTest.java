/*
 * These tests drive the main and setting screens through a Robolectric activity and check the
 * results in the shared preferences that Fixtures.prefs() returns. Preferences written before an
 * activity is built are what the screen shows on start, and clicks on the screen write back at
 * once. The master switch test reads the DeviceAPI singleton, where the 2D engine slot is set from
 * another thread. That test therefore polls with Fixtures.await rather than asserting right away.
 */
package com.rscja.keyboardhelper.ui;

import static com.rscja.keyboardhelper.Fixtures.await;
import static com.rscja.keyboardhelper.Fixtures.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import com.rscja.deviceapi.DeviceAPI;
import com.rscja.keyboardhelper.Fixtures;
import com.rscja.keyboardhelper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main and setting screens as the user works them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Runs before each test so every screen starts from the device state that
        // Fixtures.emptyDevice sets up.
        Fixtures.emptyDevice();
    }

    private MainActivity main() {
        // setup() takes the activity through create, start and resume, so its views are filled
        // from preferences before any assertion.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensWithSavedSettings() {
        // target 1 is expected to select rbCP, and keys that are not saved keep the screen's
        // defaults, which is why the YD field still reads 139.
        prefs().edit().putBoolean("cbUhf", true).putString("etUhfKeyCode", "140")
                .putInt("target", 1).putString("etPrefix", "P").commit();
        MainActivity activity = main();
        assertEquals("Keyboard Helper  1.0", activity.getTitle().toString());
        assertTrue(activity.cbUhf.isChecked());
        assertFalse(activity.cbYD.isChecked());
        assertEquals("140", text(activity, R.id.etUhfKeyCode));
        assertEquals("139", text(activity, R.id.etYDKeyCode));
        assertTrue(activity.rbCP.isChecked());
        assertEquals("P", text(activity, R.id.etPrefix));
    }

    @Test
    public void masterSwitchSavesLocksAndOpensEnginesThenReleasesThem() throws Exception {
        final DeviceAPI device = DeviceAPI.getInstance();
        MainActivity activity = main();
        // The key code is typed with spaces around it, and the save is expected to store it
        // trimmed as 141.
        activity.cbErD.setChecked(true);
        ((EditText) activity.findViewById(R.id.etErDKeyCode)).setText(" 141 ");
        ((EditText) activity.findViewById(R.id.etSuffix)).setText("S");
        // Turning the switch on saves every field and locks the engine choices. It also powers the
        // 2D engine, whose slot is index 2 of barcodeOpen, off the main thread, so the test waits
        // for it.
        activity.cbOpen.performClick();
        assertTrue(prefs().getBoolean("cbOpen", false));
        assertTrue(prefs().getBoolean("cbErD", false));
        assertEquals("141", prefs().getString("etErDKeyCode", ""));
        assertEquals("S", prefs().getString("etSuffix", ""));
        assertFalse(activity.cbErD.isEnabled());
        assertFalse(activity.findViewById(R.id.etErDKeyCode).isEnabled());
        await("2D engine on", () -> device.barcodeOpen[2]);

        // A second click turns the switch off. It saves cbOpen as false, unlocks the choices and
        // powers the engine down, which again happens asynchronously.
        activity.cbOpen.performClick();
        assertFalse(prefs().getBoolean("cbOpen", true));
        assertTrue(activity.cbErD.isEnabled());
        await("2D engine off", () -> !device.barcodeOpen[2]);
    }

    @Test
    public void keyPressedInKeyCodeFieldBecomesItsCode() {
        MainActivity activity = main();
        activity.findViewById(R.id.etLFHIDKeyCode).requestFocus();
        // With a key code field focused, the pressed key's code (293) replaces that field's text.
        // The unfocused UHF field keeps its default.
        activity.onKeyDown(293, new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        assertEquals("293", text(activity, R.id.etLFHIDKeyCode));
        assertEquals("139", text(activity, R.id.etUhfKeyCode));
    }

    @Test
    public void outputChoiceAndOptionsAreSavedAtOnce() {
        MainActivity activity = main();
        // Each radio button writes target as soon as it is clicked, with no master switch: 1 for
        // rbCP and 0 for rbKB.
        activity.rbCP.performClick();
        assertEquals(1, prefs().getInt("target", -1));
        activity.rbKB.performClick();
        assertEquals(0, prefs().getInt("target", -1));
        // Each box starts unchecked, so one click checks it and saves true.
        activity.cbEnter.performClick();
        activity.cbTab.performClick();
        activity.cbERKOS.performClick();
        assertTrue(prefs().getBoolean("cbEnter", false));
        assertTrue(prefs().getBoolean("cbTab", false));
        assertTrue(prefs().getBoolean("cbERKOS", false));
    }

    @Test
    public void settingScreenShowsSavesAndGoesBack() {
        // Setting fields are stored under 2DSParameter followed by the field number.
        prefs().edit().putString("2DSParameter11", "a").putString("2DSParameter32", "f").commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("a", text(activity, R.id.Parameter11));
        assertEquals("f", text(activity, R.id.Parameter32));
        ((EditText) activity.findViewById(R.id.Parameter22)).setText("d");
        // Saving writes the edited field and rewrites the untouched ones with their current
        // values.
        activity.findViewById(R.id.butSaveSetting).performClick();
        assertEquals("d", prefs().getString("2DSParameter22", ""));
        assertEquals("a", prefs().getString("2DSParameter11", ""));
        // Back is expected to start MainActivity, and the shadow records that intent.
        activity.findViewById(R.id.butBack).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
