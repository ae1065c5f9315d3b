/*
 * Drives the app from launch against the shared CoachServer to check how a coach gets in. A second
 * launch after login goes straight to MainActivity. A skewed server clock is stored as an offset
 * and the call retried. The login answer sends the coach to the profile form or to one
 * StateActivity panel by account state. Bad input or credentials keep LoginActivity1 on top, while
 * an unknown number goes to registration. offset reads the stored offset back from
 * SharedPreferences, and panel names the StateActivity panel that is showing.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.ixvinor.util.SharedPreferencesUtil;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.LoginActivity1;
import com.talriren.aircoach_coach.activity.MainActivity;
import com.talriren.aircoach_coach.activity.RegisterActivity1;
import com.talriren.aircoach_coach.activity.RegisterActivitysupply;
import com.talriren.aircoach_coach.activity.StateActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubs.console.Device;

/** The start by the stored guid, the token retry, and the login routes and errors. */
public class AccountTest extends AppTest {

    @Test
    public void loginThenANewLaunchLogsInByTheStoredGuid() {
        Device d = launch();
        assertTrue(d.top() instanceof LoginActivity1);
        d.type("name", MOBILE).type("pwd", PASSWORD).tap("login").waitNet();
        assertTrue(d.show(), d.top() instanceof MainActivity);

        Device again = launch();
        assertTrue(again.show(), again.top() instanceof MainActivity);
    }

    @Test
    public void aWrongTokenStoresTheServerOffsetAndRetries() {
        // A skew of -7200 puts the server two hours off; login still reaches MainActivity, and the
        // stored offset must land within 3 of -7200.
        server.setSkew(-7200);
        Device d = login(MOBILE, PASSWORD);
        assertTrue(d.show(), d.top() instanceof MainActivity);
        assertEquals(-7200, offset(), 3);

        // With a new skew of 3600 the next launch must correct again, so the stored offset is
        // replaced, not kept at -7200.
        server.setSkew(3600);
        Device again = launch();
        assertTrue(again.show(), again.top() instanceof MainActivity);
        assertEquals(3600, offset(), 3);
    }

    @Test
    public void loginRoutesByTheAccountState() {
        // The seeded account 13800138001 is routed to the profile form instead of MainActivity.
        Device d = login("13800138001", "coach456");
        assertTrue(d.show(), d.top() instanceof RegisterActivitysupply);
        d.back();

        // After a rejection with a reason, the same login shows the modify panel, and btn_1 opens
        // that reason as text.
        server.audit("13800138001", "reject", "证书照片不清晰");
        d.tap("login").waitNet();
        assertEquals("modify", panel(d));
        d.tap("btn_1");
        assertEquals("证书照片不清晰", d.text("text"));
        // Two backs leave the reason screen and StateActivity so the ban case starts from the
        // login form.
        d.back().back();

        server.audit(MOBILE, "ban", null);
        d.type("name", MOBILE).type("pwd", PASSWORD).tap("login").waitNet();
        assertEquals("stop", panel(d));
        d.tap("btn3");
        assertTrue(d.top() instanceof LoginActivity1);
    }

    @Test
    public void loginErrorsKeepTheCoachOnTheLoginScreen() {
        // A ten-digit number, an empty password and a wrong password each give their own toast
        // without leaving LoginActivity1.
        Device d = login("1380013800", PASSWORD);
        assertEquals("手机号有误", d.toast());
        d.type("name", MOBILE).type("pwd", "").tap("login").waitNet();
        assertEquals("密码不能为空", d.toast());
        d.type("pwd", "wrong1").tap("login").waitNet();
        assertEquals("密码错误", d.toast());
        assertTrue(d.top() instanceof LoginActivity1);

        // A number the server does not know is sent on to RegisterActivity1 after its toast.
        d.type("name", "13900139000").type("pwd", PASSWORD).tap("login").waitNet();
        assertEquals("请注册", d.toast());
        assertTrue(d.top() instanceof RegisterActivity1);
    }

    /** The server-time offset the app keeps. */
    private static int offset() {
        // Constant.COACHTIME is the key the app stores the offset under, so this reads what the
        // retry wrote.
        return SharedPreferencesUtil.getInt(RuntimeEnvironment.getApplication(), Constant.COACHTIME);
    }

    /** The one visible panel of StateActivity. */
    private static String panel(Device d) {
        assertTrue(d.show(), d.top() instanceof StateActivity);
        // Ids of all visible panels are joined. Two visible panels give a string such as
        // "ingmodify", and no visible panel gives "", so an equals check also proves the other
        // panels are hidden.
        String shown = "";
        for (String id : new String[] {"ing", "modify", "stop"}) {
            if (d.view(id).getVisibility() == View.VISIBLE) {
                shown += id;
            }
        }
        return shown;
    }
}
