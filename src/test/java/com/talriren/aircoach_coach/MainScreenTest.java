/*
 * Logs in and checks the main screen. Each of its three tabs shows its own views and hides the
 * others'. The version check answers what the server publishes. The same version shows no dialog.
 * A higher version shows an update dialog whose download is handed to the package installer, and a
 * forced one hides the dialog's second button.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.talriren.aircoach_coach.activity.MainActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import stubs.console.Device;

/** The main screen's three tabs and its version check. */
public class MainScreenTest extends AppTest {

    @Test
    public void theThreeTabsSwitchAndTheSameVersionOffersNoUpdate() {
        Device d = login(MOBILE, PASSWORD);
        assertTrue(d.show(), d.top() instanceof MainActivity);
        // The seed publishes the app's own version, so no update dialog may appear.
        assertNull(d.shownDialog());
        assertTrue(d.view("listview").isShown());

        // The circle tab shows editbtn and hides the training list.
        d.tap("id_circle").waitNet();
        assertTrue(d.view("editbtn").isShown());
        assertFalse(d.view("listview").isShown());

        d.tap("id_my").waitNet();
        assertEquals("王教练", d.text("name"));
        assertFalse(d.view("editbtn").isShown());

        // Back on the training tab the list returns and the Me tab's setting is hidden.
        d.tap("id_training");
        assertTrue(d.view("listview").isShown());
        assertFalse(d.view("setting").isShown());
    }

    @Test
    public void aHigherVersionIsOfferedAndItsDownloadGoesToTheInstaller() throws Exception {
        File update = new File("target/resources.ap_");
        // Version 2 is published with the second argument false and the given file as its
        // download, so the dialog keeps button2.
        server.publishVersion(2, false, null, "修复问题", "1.1", update.getPath());
        Device d = login(MOBILE, PASSWORD);
        assertNotNull(d.show(), d.shownDialog());
        assertEquals("请升级APP至版本1.1", d.text("alertTitle"));
        assertEquals("修复问题", d.text("message"));
        assertTrue(d.view("button2").isShown());

        // Choosing the update starts the download. The loop waits up to 20 times for the view
        // intent that leaves the app.
        d.dialog(1).waitNet();
        for (int i = 0; i < 20 && !d.show().contains("started outside"); i++) {
            d.waitNet();
        }
        // The intent must open coach-2.apk on external storage with the package-archive type, and
        // its bytes must equal the published file's.
        assertTrue(d.show(), d.show().contains(
                "android.intent.action.VIEW file://" + new File(Environment.getExternalStorageDirectory(), "coach-2.apk")
                + " application/vnd.android.package-archive"));
        assertArrayEquals(Files.readAllBytes(update.toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "coach-2.apk").toPath()));

        // Version 3 with the second argument true hides button2 on the next launch.
        server.publishVersion(3, true, null, "必须升级", "1.2", null);
        Device again = launch();
        assertEquals("请升级APP至版本1.2", again.text("alertTitle"));
        assertFalse(again.view("button2").isShown());
    }
}
