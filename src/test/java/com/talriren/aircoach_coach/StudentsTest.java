package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import com.talriren.aircoach_coach.activity.InforUserActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubs.console.Device;

/** The students' list, its pages, refresh, filters and chat events. */
public class StudentsTest extends AppTest {

    @Test
    public void theListShowsTheFirstPageAndOpensAStudent() {
        Device d = login(MOBILE, PASSWORD);
        assertEquals("12", d.text("student_numble"));
        assertEquals(10, rows(d));
        assertEquals("张伟", d.text("name"));

        d.row("listview", 1).waitNet();
        assertTrue(d.show(), d.top() instanceof InforUserActivity);
        assertEquals("李娜", d.text("name_user"));
    }

    @Test
    public void loadMoreStopsAtTheLastPageAndAPullStartsAgainAtPageOne() throws Exception {
        Device d = login(MOBILE, PASSWORD);
        d.scroll("listview").waitNet();
        assertEquals(12, rows(d));
        d.scroll("listview").waitNet();
        assertEquals("没有更多了", d.toast());
        assertEquals(12, rows(d));
        String end = d.show();
        assertTrue(end, end.contains("孙鹏\n  gener: 男\n  text_style: 完成1/3计划\n"));

        d.pull("listview").waitNet();
        assertFalse(((SwipeRefreshLayout) d.view("swipeRefreshLayout")).isRefreshing());
        assertEquals(10, rows(d));
        int toasts = ShadowToast.shownToastCount();
        d.scroll("listview").waitNet();
        assertEquals(12, rows(d));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainOnTheNextScroll() throws Exception {
        Device d = login(MOBILE, PASSWORD);
        offline(() -> d.scroll("listview").waitNet());
        d.scroll("listview").waitNet();
        assertEquals(12, rows(d));
    }

    @Test
    public void thePopupsThreeFiltersListTheirStudents() {
        Device d = login(MOBILE, PASSWORD);
        d.tap("menu").tap("button2").waitNet();
        assertEquals("新用户", d.text("student_style"));
        assertEquals("3", d.text("student_numble"));
        assertEquals(3, rows(d));
        assertEquals("刘洋", d.text("name"));

        d.tap("menu").tap("button3").waitNet();
        assertEquals("一周以上未完成计划", d.text("student_style"));
        assertEquals("5", d.text("student_numble"));
        assertEquals("王磊", d.text("name"));

        d.tap("menu").tap("button1").waitNet();
        assertEquals("全部用户", d.text("student_style"));
        assertEquals("12", d.text("student_numble"));
        assertEquals(10, rows(d));
    }

    @Test
    public void aChatMessageReloadsTheList() throws Exception {
        Device d = login(MOBILE, PASSWORD);
        assertEquals(View.VISIBLE, firstRowsDot(d));
        int historyId = api("get_sorted_users_by_coachid?coachId=1&page=1").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("history_id").getAsInt();
        api("touch_history_by_id?id=" + historyId);

        d.message("user_101", "今天练完了").waitNet();
        assertEquals(View.GONE, firstRowsDot(d));
    }

    /** The students shown, without the load-more footer. */
    private static int rows(Device d) {
        ListView list = (ListView) d.view("listview");
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The unread mark of the first row. */
    private static int firstRowsDot(Device d) {
        return ((ListView) d.view("listview")).getChildAt(0).findViewById(R.id.purpose).getVisibility();
    }
}
