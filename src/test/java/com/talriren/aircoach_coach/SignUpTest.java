package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriren.aircoach_coach.activity.ForgetPwdActivity;
import com.talriren.aircoach_coach.activity.LoginActivity1;
import com.talriren.aircoach_coach.activity.MainActivity;
import com.talriren.aircoach_coach.activity.RegisterActivity1;
import com.talriren.aircoach_coach.activity.RegisterActivitysupply;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.console.Device;

/** Sign up with a texted code, and a new password by the forgotten-password screen. */
public class SignUpTest extends AppTest {
    private static final String NEW = "13900139000", TOAST = "RegisterActivity1 | toast: ";
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler before;

    /** A phone ends the app when any of its threads dies, e.g. the code countdowns touching a view. */
    @Before
    public void watchThreads() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    }

    @After
    public void noThreadDied() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void signUpWithTheTextedCodeOpensTheProfileForm() throws Exception {
        Device d = launch().tap("register");
        assertTrue(d.top() instanceof RegisterActivity1);
        d.type("phone", NEW).tap("send").waitNet();
        assertEquals("已发送", d.toast());
        assertEquals("获取验证码", d.text("send"));
        assertTrue(d.view("send").isClickable());
        d.type("yzm", server.lastCode(NEW)).type("mm", "abc123").type("qrmm", "abc123").tap("login").waitNet();
        assertTrue(d.show(), d.top() instanceof RegisterActivitysupply);

        Device again = launch();
        assertTrue(again.show(), again.top() instanceof RegisterActivitysupply);
        server.reset();
        Device unknown = launch();
        assertEquals("登录失败", unknown.toast());
        assertTrue(unknown.top() instanceof LoginActivity1);
    }

    @Test
    public void signUpChecksTheFormAndTheServerAnswer() {
        Device d = launch().tap("register");
        d.tap("send");
        assertEquals("手机号不能为空", d.toast());
        d.type("phone", "12345678901").tap("send").waitNet();
        assertEquals("手机号有误", d.toast());

        d.type("phone", NEW).tap("send").waitNet();
        String code = server.lastCode(NEW);
        assertEquals(TOAST + "密码不能为空且为六位及以上", form(d, code, "abc12", "abc12"));
        assertEquals(TOAST + "密码必须包括英文和数字", form(d, code, "abcdef", "abcdef"));
        assertEquals(TOAST + "密码必须包括英文和数字", form(d, code, "123456", "123456"));
        assertEquals(TOAST + "两次输入密码不一致", form(d, code, "abc123", "abc124"));
        assertEquals(TOAST + "注册失败", form(d, code.equals("000000") ? "000001" : "000000", "abc123", "abc123"));
        d.type("phone", MOBILE);
        assertEquals(TOAST + "用户已存在", form(d, code, "abc123", "abc123"));
    }

    @Test
    public void forgottenPasswordIsResetByTheTextedCode() {
        Device d = launch().tap("forget_pwd");
        assertTrue(d.top() instanceof ForgetPwdActivity);
        d.type("phone", MOBILE).tap("btn_right");
        assertEquals("未获取验证码", d.toast());
        d.tap("get_code").waitNet();
        assertTrue(d.view("get_code").isClickable());
        String code = server.lastCode(MOBILE);
        d.type("verify_code", code.equals("000000") ? "000001" : "000000").type("pwd_new", "fresh99").tap("btn_right");
        assertEquals("验证码不匹配", d.toast());
        d.type("verify_code", code).tap("btn_right").waitNet();
        assertEquals("修改密码成功", d.toast());
        assertTrue(d.top() instanceof LoginActivity1);

        d.type("name", MOBILE).type("pwd", PASSWORD).tap("login").waitNet();
        assertEquals("密码错误", d.toast());
        d.type("pwd", "fresh99").tap("login").waitNet();
        assertTrue(d.show(), d.top() instanceof MainActivity);
    }

    @Test
    public void aResetTakesOnlyTheCodeTextedToThatPhone() {
        Device d = launch().tap("forget_pwd").type("phone", MOBILE).tap("get_code").waitNet();
        d.type("phone", "13800138001").type("verify_code", server.lastCode(MOBILE)).type("pwd_new", "fresh99");
        assertEquals("修改密码失败", d.tap("btn_right").waitNet().toast());
        assertTrue(d.top() instanceof ForgetPwdActivity);
    }

    /** Fills the code and the two passwords, taps register and returns the screen's status line. */
    private static String form(Device d, String code, String password, String again) {
        d.type("yzm", code).type("mm", password).type("qrmm", again).status();
        return d.tap("login").waitNet().status();
    }
}
