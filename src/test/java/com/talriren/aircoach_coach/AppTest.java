package com.talriren.aircoach_coach;

import com.talriren.aircoach_coach.activity.WelcomeActivity;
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
}
