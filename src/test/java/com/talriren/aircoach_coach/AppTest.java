package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriren.aircoach_coach.activity.VideoViewActivity;
import com.talriren.aircoach_coach.activity.WelcomeActivity;
import com.talriren.aircoach_coach.entity.MD5Util;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.console.Device;
import stubs.server.CoachServer;

/**
 * Base of the tests that drive the app: one backend replacement per JVM on 127.0.0.1, its settings applied before the
 * app's classes read them, and its state back to the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MOBILE = "13800138000", PASSWORD = "coach123";
    static CoachServer server;

    @Before
    public void backend() throws Exception {
        if (server == null) {
            server = CoachServer.start(0);
            server.applySettings();
            Device.quietMs = 400;
        }
        server.reset();
    }

    /** Starts the app from its launcher and waits out the welcome screen's second. */
    Device launch() {
        Device d = new Device();
        for (int i = 0; i < 20 && d.top() instanceof WelcomeActivity; i++) {
            d.waitNet();
        }
        return d;
    }

    /** Starts the app and logs in by phone and password. */
    Device login(String mobile, String password) {
        return launch().type("name", mobile).type("pwd", password).tap("login").waitNet();
    }

    /** Takes the steps while the backend is down, then starts it again on its port with the state of the seed. */
    static void offline(Runnable steps) throws Exception {
        int port = server.port();
        server.stop();
        try {
            steps.run();
        } finally {
            server = CoachServer.start(port);
        }
    }

    /**
     * On a plan's screen with one of its media cached: a play tap while the backend is down tells of the failed
     * download, the next tap reaches 100% and opens the player, and back on the screen a refused reload leaves no progress.
     */
    static void cutOffThenPlay(Device d) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoAirCache");
        dir.mkdirs();
        Files.write(new File(dir, "104.mp4").toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        offline(() -> d.tap("video_btn").waitNet());
        assertEquals("下载失败", d.toast());
        d.tap("video_btn").waitNet();
        assertTrue(d.status(), d.top() instanceof VideoViewActivity);

        server.setSkew(3600);
        d.back().waitNet();
        assertEquals("播放视频", d.text("video_btn"));
        assertNull(d.shownDialog());
    }

    /** The backend's answer to a GET of the /v2 call (path and query), sent with this minute's token. */
    static JsonObject api(String call) throws Exception {
        URL url = new URL(server.base() + "/v2/" + call + (call.contains("?") ? "&" : "?") + "token=" + MD5Util.md5(0));
        try (InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
