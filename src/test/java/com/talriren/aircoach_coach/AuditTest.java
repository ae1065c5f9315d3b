/*
 * Fills the profile form a new account must send for audit, section by section, and checks each
 * refusal toast on the way. It then checks the photos that reach the server's bucket and the
 * account states that follow. submit returns the status line after a submit tap. visible reads one
 * StateActivity panel's visibility. uploaded counts the saved photos with a name prefix and waits
 * until each one is in the bucket. The third test sets the audit result on the server and
 * relaunches to check the rejected and banned panels.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import com.talriren.aircoach_coach.activity.AgreementActivity;
import com.talriren.aircoach_coach.activity.RegisterActivitysupply;
import com.talriren.aircoach_coach.activity.StateActivity;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import stubs.console.Device;

/** The profile form for the audit with its photos, and the account states after it. */
public class AuditTest extends AppTest {

    @Test
    public void theProfileFormOfANewAccountGoesToTheAuditWithItsPhotos() throws Exception {
        // Logs out of the seeded account and registers a new number with the code the server
        // recorded for it, so the form belongs to a fresh account.
        Device d = login(MOBILE, PASSWORD).tap("id_my").waitNet().tap("setting").tap("logout").tap("register");
        d.type("phone", "13900139000").tap("send").waitNet().type("yzm", server.lastCode("13900139000"));
        d.type("mm", "abc123").type("qrmm", "abc123").tap("login").waitNet();
        d.photo(new File("src/main/res/drawable/coachno.png"));
        // With no section done, the submit is refused on the form itself with the toast for
        // identity and professional info.
        assertEquals("RegisterActivitysupply | toast: 请填写身份和专业信息", submit(d));

        // Professional section: a submit without a specialty is refused, then specialty, education
        // and its two photos are chosen.
        d.tap("infor_only").tap("login");
        assertEquals("您还未选择专长", d.toast());
        d.tap("zy").check(0).dialog(1);
        d.tap("study").tap("study").dialog(3);
        d.tap("img1").row("grid", 0).tap("img2").row("grid", 0).tap("login");
        assertEquals("本科", d.text("style1"));
        // A qualification needs a name and an icon. Its upload under coach_img_publish is awaited
        // before the submit that returns to the section.
        d.tap("style2").tap("zizhi").type("name", "健身教练证").tap("icon").row("grid", 0);
        uploaded(d, "aircoach-test", "coach_img_publish");
        d.tap("login");
        assertEquals("健身教练证", d.text("style2"));
        d.tap("login");
        assertEquals("已完成", d.text("style2"));

        // This number is refused because its check digit is wrong. For the first 17 digits the
        // weighted sum is 167, and 167 mod 11 is 2, which maps to check character X, so only the
        // number ending in X passes.
        d.tap("infor_card").type("idcard", "110105194912310021").tap("login");
        assertEquals("身份证号有误", d.toast());
        d.tap("img1").row("grid", 0).tap("img2").row("grid", 0);
        d.type("idcard", "11010519491231002X").tap("login");
        assertEquals("已完成", d.text("style3"));
        // With professional and identity done, the remaining refusal names only the basic section.
        assertEquals("RegisterActivitysupply | toast: 请填写基本信息", submit(d));

        // Basic section checks come in order: first the avatar, then the name.
        d.tap("infor_base").tap("login");
        assertEquals("请选择头像", d.toast());
        d.tap("img").row("grid", 0).tap("login");
        assertEquals("姓名不能为空", d.toast());
        d.type("name", "李教练").tap("birthday").dialog(1);
        d.type("city", "上海").type("desc", "擅长增肌与体态矫正").tap("login");
        assertEquals("已完成", d.text("style1"));
        d.tap("protocol");
        assertTrue(d.top() instanceof AgreementActivity);
        // The final submit sends the audit and lands on the StateActivity pending panel.
        d.back().tap("login").waitNet();
        assertEquals(View.VISIBLE, visible(d, "ing"));

        // One avatar and two education photos must have reached the bucket under their prefixes.
        assertEquals(1, uploaded(d, "aircoach-test", "coach_icon_base"));
        assertEquals(2, uploaded(d, "aircoach-test", "coach_img_register_study"));
        // A fresh launch of the new account also shows the pending panel, so the state comes from
        // the server, not the screen.
        assertEquals(View.VISIBLE, visible(launch(), "ing"));
        // The submission must not touch coach 1, whose stored name is still the seed's.
        assertEquals("王教练", api("get_coach_by_id?id=1").getAsJsonObject("data").get("name").getAsString());
    }

    @Test
    public void threeSpecialtiesOrNoQualificationAreRefused() throws Exception {
        // Three specialties are refused with the same toast as none.
        Device d = login("13800138001", "coach456").photo(new File("src/main/res/drawable/coachno.png"));
        d.tap("infor_only").tap("zy").check(0).check(1).check(2).dialog(1).tap("login");
        assertEquals("您还未选择专长", d.toast());
        d.tap("zy").check(1).check(2).dialog(1).tap("study").tap("study").dialog(3);
        // The qualification is never filled in, so after basic info the submit is refused for the
        // professional section.
        d.tap("img1").row("grid", 0).tap("img2").row("grid", 0).tap("login").tap("login");
        d.tap("infor_base").tap("img").row("grid", 0).type("name", "张教练");
        d.type("city", "北京").type("desc", "擅长减脂").tap("login");
        assertEquals("RegisterActivitysupply | toast: 请填写专业信息", submit(d));
    }

    @Test
    public void aRejectedCoachReadsTheReasonAndSubmitsAgainAndABannedOneIsStopped() {
        login(MOBILE, PASSWORD);
        server.audit(MOBILE, "reject", "缺少学历照片");
        Device d = launch();
        assertEquals(View.VISIBLE, visible(d, "modify"));
        // btn_1 shows the rejection reason, and btn2 reopens the profile form for a new
        // submission.
        d.tap("btn_1");
        assertEquals("缺少学历照片", d.text("text"));
        d.back().tap("btn2");
        assertTrue(d.top() instanceof RegisterActivitysupply);

        // An empty reason makes btn_1 give a failure toast and stay on StateActivity instead of
        // opening a reason.
        server.audit(MOBILE, "reject", "");
        d = launch();
        d.status();
        assertEquals("StateActivity | toast: 审核失败", d.tap("btn_1").status());

        // A ban shows the stop panel on the next launch.
        server.audit(MOBILE, "ban", null);
        assertEquals(View.VISIBLE, visible(launch(), "stop"));
    }

    /** Taps submit on the profile form and returns the screen's status line. */
    private static String submit(Device d) {
        d.status();
        return d.tap("login").waitNet().status();
    }

    private static int visible(Device d, String panel) {
        assertTrue(d.show(), d.top() instanceof StateActivity);
        return d.view(panel).getVisibility();
    }

    /** Waits until every photo the app saved under this name has arrived in the bucket; returns their count. */
    private static int uploaded(Device d, String bucket, String prefix) throws IOException {
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ImgAirCoach").listFiles();
        int n = 0;
        for (File f : saved) {
            if (f.getName().startsWith(prefix)) {
                // Each matching file gets up to 20 network waits to appear as "image/<name>" in
                // the bucket before the assert fails.
                for (int i = 0; i < 20 && server.object(bucket, "image/" + f.getName()) == null; i++) {
                    d.waitNet();
                }
                assertNotNull(f.getName(), server.object(bucket, "image/" + f.getName()));
                n++;
            }
        }
        d.waitNet();
        return n;
    }
}
