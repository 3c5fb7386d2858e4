/*
 * These tests run the update check that MainActivity starts on its own, and the one checkUpdate
 * starts by hand, against an HTTP server on loopback. Pointing ConfigStore.serverPort at that
 * server routes the check there, so serve must run before any check that should reach it. The
 * checks finish off the main thread, and the tests poll with Fixtures.await until the dialog, the
 * toast, the request count or the UpdateChecker log entries show up.
 */
package com.rscja.keyboardhelper.util;

import static com.rscja.keyboardhelper.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.rscja.keyboardhelper.ConfigStore;
import com.rscja.keyboardhelper.Fixtures;
import com.rscja.keyboardhelper.R;
import com.rscja.keyboardhelper.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The update check that MainActivity starts, against a local update server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * Created per test by serve and stopped in tearDown, so tests never share a port.
     */
    private HttpServer server;
    /**
     * Counts hits on the update path, so a test can wait until the startup check and a manual
     * check have both been answered.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() {
        Fixtures.emptyDevice();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(final String description) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(UpdateChecker.UPDATE_PATH, exchange -> {
            requests.incrementAndGet();
            byte[] body = description.getBytes("UTF-8");
            // Sends a fixed length equal to the UTF-8 byte count of the body, so the body stream
            // must carry exactly those bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ConfigStore.serverPort = server.getAddress().getPort();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newerVersionOffersItsDownload() throws Exception {
        // VersionCode 2 is expected to count as newer than the running app, so the startup check
        // alone should raise the dialog.
        serve("{\"VersionCode\":2,\"VersionName\":\"1.1\",\"DownloadUrl\":\"/kh-1.1.apk\",\"UpdateLog\":\"Faster scans\"}");
        MainActivity activity = start();
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_title, "1.1"), shadowOf(dialog).getTitle().toString());
        assertEquals("Faster scans", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the view intent has been started before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // A relative DownloadUrl is expected to resolve against the same loopback host and port
        // that served the description.
        assertEquals("http://127.0.0.1:" + ConfigStore.serverPort + "/kh-1.1.apk", download.getDataString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        serve("{\"VersionCode\":1,\"VersionName\":\"1.0\",\"DownloadUrl\":\"/kh-1.0.apk\"}");
        MainActivity activity = start();
        // The startup check plus this manual one make two requests, and the wait needs both of
        // them along with a toast.
        UpdateChecker.getInstance().checkUpdate(activity, true);
        await("both checks", () -> requests.get() == 2 && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_no_update), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void silentOrInvalidServerLeavesAppRunning() throws Exception {
        // No server is running yet, so the startup check can only fail, and it logs one entry
        // under the UpdateChecker tag.
        MainActivity activity = start();
        await("failed check", () -> !ShadowLog.getLogsForTag("UpdateChecker").isEmpty());
        serve("no description here");
        UpdateChecker.getInstance().checkUpdate(activity, true);
        // A body that is not a version description should add a second log entry rather than
        // throw.
        await("invalid reply", () -> ShadowLog.getLogsForTag("UpdateChecker").size() == 2);
        // Runs anything the failed checks posted to the main thread, so a late dialog or toast
        // would show up in the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }
}
