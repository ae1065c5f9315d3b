/*
 * Checks the money screens of the Me tab against the seeded backend. The bind screen shows the
 * reward notice and one row per week. The income screen lists months, and a month opens
 * IncomeDesActivity with its salary and per-item lines. A coach with no earnings gets the empty
 * markers instead. me logs in and opens the Me tab, and rows counts a list's items.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import com.talriren.aircoach_coach.activity.IncomeDesActivity;
import org.junit.Test;
import stubs.console.Device;

/** The account's weekly rewards, the salary months and a month's detail. */
public class EarningsTest extends AppTest {
    /**
     * Both coaches see this notice, with or without earnings.
     */
    private static final String PRICE = "提示：目前每名活跃用户每周奖励5元";

    @Test
    public void accountShowsWeeklyRewardsAndIncomeShowsTheMonthsAndADetail() {
        Device d = me(MOBILE, PASSWORD).tap("btn_bind").waitNet();
        assertEquals(PRICE, d.text("moneys"));
        // Four weekly rows are expected. The current week has no pay yet, shown as a dash.
        assertEquals(4, rows(d));
        String weeks = d.show();
        assertTrue(weeks, weeks.contains("start: 2024-06-17\n  -:  ~ \n  end: 2024-06-23\n  num: 6\n  pay: ——\n"));
        // The ended week had 6 active users; at the notice's 5 per user that gives the 30 paid.
        assertTrue(weeks, weeks.contains("end: 2024-06-16\n  num: 6\n  pay: 30元 2024-06-18\n"));

        d.back().tap("setting").tap("income").waitNet();
        assertEquals(3, rows(d));
        // The second month row opens its detail, with the month as the title and its salary total.
        d.row("list", 1);
        assertTrue(d.status(), d.top() instanceof IncomeDesActivity);
        assertEquals("2024-05", d.text("title"));
        assertEquals("1520.0", d.text("salary"));
        String detail = d.show();
        // Each item's two values are checked as text in the dumped screen, in the order the screen
        // lists them.
        assertTrue(detail, detail.contains("首次语音沟通\n  test1: 10.0\n  test2: 300.0\n"));
        assertTrue(detail, detail.contains("咨询（2★）\n  test1: 3.0\n  test2: 45.0\n"));
        assertTrue(detail, detail.contains("咨询（1★）\n  test1: 1.0\n  test2: 10.0\n"));
    }

    @Test
    public void aCoachWithoutEarningsSeesTheEmptyMarks() {
        // The second account is passed first so its login reaches the main screen and its Me tab.
        server.audit("13800138001", "pass", null);
        Device d = me("13800138001", "coach456").tap("btn_bind").waitNet();
        assertEquals(PRICE, d.text("moneys"));
        assertEquals(View.VISIBLE, d.view("style_plan").getVisibility());
        // With no weeks, style_plan is visible and the list has no rows.
        assertEquals(0, rows(d));

        d.back().tap("setting").tap("income").waitNet();
        assertEquals(View.VISIBLE, d.view("empty").getVisibility());
    }

    private Device me(String mobile, String password) {
        return login(mobile, password).tap("id_my").waitNet();
    }

    private static int rows(Device d) {
        AdapterView<?> list = (AdapterView<?>) d.view("list");
        // An unfilled list has no adapter, which counts as zero rows instead of failing.
        return list.getAdapter() == null ? 0 : list.getCount();
    }
}
