/*
 * Builds a new plan in the editor from the circle tab. Each save tap is refused with the toast of
 * the first missing piece, in a fixed order: image, name, audience, then each part and its first
 * action. Actions come from the library lists, and counts are changed with the jia and jian
 * buttons. A preview goes to CoachPlanActivity1, and the save creates the plan on the server,
 * where its fields are read back by api. save taps save and returns the toast, and row renders a
 * part's single action.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talriren.aircoach_coach.activity.CoachPlanActivity1;
import com.talriren.aircoach_coach.activity.MainActivity;
import org.junit.Test;
import stubs.console.Device;

/** A new plan in the editor, its checks in their order, the preview and the save. */
public class PlanEditorTest extends AppTest {

    @Test
    public void aNewPlanIsCheckedBuiltFromTheLibraryPreviewedAndCreated() throws Exception {
        Device d = login(MOBILE, PASSWORD).tap("id_circle").waitNet().tap("edit_add").waitNet();
        // Each check runs only once the earlier ones pass, so filling one field at a time walks
        // through all nine toasts.
        assertEquals("请添加图片", save(d));
        d.tap("img").row("MyGridView", 2);
        assertEquals("计划名称不能为空", save(d));
        d.type("edit_name1", "晨练");
        assertEquals("适应人群不能为空", save(d));
        d.type("edit_name2", "新手");
        assertEquals("热身动作不能为空", save(d));
        d.tap("layout_foot");
        assertEquals("热身第1动作不能为空", save(d));
        // The index given to plan_select picks the part: 0 warm-up, 1 main, 2 stretch. Row 0 of
        // the warm-up library is the action shown.
        d.tap("plan_select").waitNet().row("list", 0).waitNet();
        assertEquals("开合跳", d.text("plan_name"));
        assertEquals("动作不能为空", save(d));
        d.tap("layout_foot1");
        assertEquals("第1动作不能为空", save(d));
        // The main part gets two actions, from library rows 1 and 0.
        d.tap("plan_select", 1).waitNet().row("list", 1).waitNet();
        d.tap("layout_foot1").tap("plan_select", 2).waitNet().row("list", 0).waitNet();
        // The counts end so that the main part, after one of its rows is deleted, is saved with
        // count 7. The untouched warm-up action keeps the 2 it is saved with.
        d.tap("jia", 1).tap("jia", 1).tap("jia", 1).tap("jia", 1).tap("jia", 1);
        d.tap("jian", 0).tap("jian", 0).tap("jian", 0);
        assertEquals("1", d.text("num"));
        d.tap("delete", 1);
        assertEquals(1, ((ListView) d.view("list1")).getCount());
        assertEquals("拉伸动作不能为空", save(d));
        d.tap("layout_foot2");
        assertEquals("拉伸第1动作不能为空", save(d));
        d.tap("plan_select", 2).waitNet().row("list", 2).waitNet();

        // With the clock skewed the preview call is refused and must leave no dialog. With the
        // skew cleared the same tap opens the preview.
        server.setSkew(3600);
        d.tap("yulan").waitNet();
        assertNull(d.shownDialog());
        server.setSkew(0);
        d.tap("yulan").waitNet();
        assertTrue(d.show(), d.top() instanceof CoachPlanActivity1);
        // The preview id comes from the intent's pos extra, and the server must know it by the
        // plan's name.
        String preview = d.top().getIntent().getStringExtra("pos");
        assertEquals("晨练", api("preview_plan_by_id?id=" + preview).getAsJsonObject("data").get("name").getAsString());
        assertEquals("晨练", d.text("plan_name"));
        d.back();

        // The save returns to MainActivity, with a third plan in the list and on the server. The
        // third server entry is read back field by field.
        d.tap("baocun").waitNet();
        assertEquals("创建成功", d.toast());
        assertTrue(d.show(), d.top() instanceof MainActivity);
        assertEquals(3, ((ListView) d.view("list")).getCount());
        JsonArray plans = api("get_plans_by_coachid?coachId=1").getAsJsonArray("data");
        assertEquals(3, plans.size());
        JsonObject plan = api("get_plan_by_id?id=" + plans.get(2).getAsJsonObject().get("id")).getAsJsonObject("data");
        assertEquals("晨练", plan.get("name").getAsString());
        assertEquals("新手", plan.get("discription").getAsString());
        // The figure is the URL of the image picked at grid row 2.
        assertEquals("http://beta.console.example/h/hiahfu", plan.get("figure").getAsString());
        assertEquals("开合跳 2", row(plan, "warm"));
        assertEquals("深蹲 7", row(plan, "main"));
        assertEquals("猫式伸展 1", row(plan, "stretch"));
    }

    @Test
    public void aPreviewOfAPlanTellsOfACutOffDownloadAndTheNextTapEndsAtAHundredPercent() throws Exception {
        Device d = login(MOBILE, PASSWORD).tap("id_circle").waitNet().row("list", 0).waitNet().tap("yulan").waitNet();
        assertEquals("王教练", d.text("cocah_name"));
        cutOffThenPlay(d);
    }

    @Test
    public void anErrorAnswerToAnActionLibraryClosesItsProgress() {
        Device d = login(MOBILE, PASSWORD).tap("id_circle").waitNet().tap("edit_add").waitNet();
        d.tap("layout_foot").tap("layout_foot1").tap("layout_foot2");
        // A skew set after the editor opens makes all three library loads fail. Each one must
        // close its progress dialog.
        server.setSkew(3600);
        for (int part = 0; part < 3; part++) {
            d.tap("plan_select", part).waitNet();
            assertNull(d.shownDialog());
            d.back();
        }
    }

    /** Taps save and gives the toast it shows. */
    private static String save(Device d) {
        d.tap("baocun");
        return d.toast();
    }

    /** The part's one action as "name count". */
    private static String row(JsonObject plan, String part) {
        JsonArray items = plan.getAsJsonArray(part);
        // Exactly one action is required in the part, so a duplicate row fails here.
        assertEquals(1, items.size());
        JsonElement a = items.get(0);
        return a.getAsJsonObject().get("name").getAsString() + " " + a.getAsJsonObject().get("count").getAsInt();
    }
}
