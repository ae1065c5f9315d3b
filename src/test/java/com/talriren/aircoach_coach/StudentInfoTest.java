package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talriren.aircoach_coach.activity.ImageShower;
import com.talriren.aircoach_coach.activity.InforUserActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubs.console.Device;

/** A student's page, its info tab (note, plan, count, diet, push) and its history tab. */
public class StudentInfoTest extends AppTest {

    @Test
    public void aStudentsPageShowsHimMarksHisHistoryReadAndLeadsToPhotoChatAndHistory() throws Exception {
        Device d = login(MOBILE, PASSWORD).row("listview", 0).waitNet();
        // Volley hands its pictures over 100 ms on, and waitNet keeps the looper's clock still.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(64, ((ImageView) d.view("photo")).getDrawable().getIntrinsicWidth());
        assertEquals("张伟", d.text("name_user"));
        assertEquals("男", d.text("gener"));
        assertEquals("1992-03-04", d.text("birth"));
        assertEquals("25.2", d.text("bmi"));
        assertEquals("燃脂入门", d.text("plan_name"));
        assertEquals("5", d.text("num"));
        assertEquals("250", d.text("text_zhushi"));
        assertEquals("read", students().get(0).getAsJsonObject().get("status").getAsString());

        d.tap("photo");
        assertTrue(d.top() instanceof ImageShower);
        assertEquals(server.base() + "/img/u101.png", d.top().getIntent().getStringExtra("path"));
        d.tap("img").waitNet();
        d.tap("btn_talk").waitNet();
        assertTrue(d.show(), d.top() instanceof ChatActivity);
        assertEquals("user_101", d.text("chat_user"));
        assertEquals("张伟", d.text("chat_nick"));
        d.tap("chat_back").waitNet();

        d.tap("id_tab_f2");
        assertEquals(1, ((ViewPager) d.view("id_viewpager")).getCurrentItem());
        assertEquals(3, ((ListView) d.view("list")).getCount());
        assertEquals("完成计划3", d.text("text_style"));
        assertEquals("72", d.text("defen"));
        assertEquals("教练推送的计划", d.text("text_coach"));

        d.back().waitNet().row("listview", 1).waitNet();
        assertEquals("李娜", d.text("name_user"));
        assertEquals("unread", students().get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aNoteIsKeptAndThePlanCountAndDietArePushed() throws Exception {
        Device d = login(MOBILE, PASSWORD).row("listview", 0).waitNet();
        d.tap("text_infor").type("edit_text", "膝盖旧伤").tap("btn_right").waitNet();
        assertEquals("膝盖旧伤", d.text("edit_text"));
        d.back().waitNet().row("listview", 0).waitNet();
        assertEquals("膝盖旧伤", d.text("edit_text"));

        d.tap("plan_select").waitNet().row("list", 1).waitNet();
        assertTrue(d.top() instanceof InforUserActivity);
        assertEquals("核心力量", d.text("plan_name"));
        d.tap("jia").tap("jia").tap("jia");
        assertEquals("7", d.text("num"));
        d.type("num", "2").tap("jian").tap("jian");
        assertEquals("1", d.text("num"));
        d.type("num", "").tap("video_btn").tap("dialog_ok").waitNet();
        assertEquals("计划总数不能为零", d.toast());
        assertEquals(1, api("get_user_detail_by_id?id=101").getAsJsonObject("data").get("plan_id").getAsInt());

        d.type("num", "3").tap("video_btn").tap("dialog_ok").waitNet();
        assertTrue(ShadowToast.showedToast("正在推送训练计划"));
        assertTrue(ShadowToast.showedToast("饮食计划没有发生改动"));
        JsonObject student = api("get_user_detail_by_id?id=101").getAsJsonObject("data");
        assertEquals(2, student.get("plan_id").getAsInt());
        assertEquals(3, student.get("plan_count").getAsInt());

        d.tap("zhushi_layout").type("numberpicker_input", "300").dialog(1);
        d.tap("egg_layout").type("numberpicker_input", "95").dialog(1);
        d.tap("youzhi_layout").type("numberpicker_input", "45").dialog(1);
        assertEquals("300", d.text("text_zhushi"));
        d.tap("video_btn").tap("dialog_ok").waitNet();
        assertTrue(ShadowToast.showedToast("正在执行的计划"));
        assertTrue(ShadowToast.showedToast("正在推送饮食计划成功"));
        JsonObject diet = api("get_user_detail_by_id?id=101").getAsJsonObject("data").getAsJsonObject("diet");
        assertEquals("{\"carbohydrate\":300,\"protein\":95,\"fat\":45}", diet.toString());
    }

    @Test
    public void anEmptyCountAndUnloadedDetailsStopTheStepsWithoutACrash() {
        Device d = login(MOBILE, PASSWORD);
        server.setSkew(3600);
        d.row("listview", 0).waitNet().type("num", "").tap("jia").tap("jian");
        assertEquals("", d.text("num"));
        d.tap("zhushi_layout");
        assertNull(d.shownDialog());
        d.tap("video_btn").tap("dialog_ok").waitNet();
        assertEquals("网络不稳定", d.toast());
    }

    /** The first page of the coach's students as the server has them. */
    private static JsonArray students() throws Exception {
        return api("get_sorted_users_by_coachid?coachId=1&page=1").getAsJsonArray("data");
    }
}
