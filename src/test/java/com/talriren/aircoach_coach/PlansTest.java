package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.google.gson.JsonElement;
import com.ixvinor.util.SharedPreferencesUtil;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.MainActivity;
import com.talriren.aircoach_coach.activity.PlanAddActivity;
import com.talriren.aircoach_coach.entity.Plan;
import com.talriren.aircoach_coach.model.PlanDao;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubs.console.Device;

/** The plans tab, its cache in plan.db, the cursor sync, the edit mode and a plan updated in the editor. */
public class PlansTest extends AppTest {

    @Test
    public void plansAreSyncedIntoTheCacheAndAnEditedPlanComesBackInPlace() throws Exception {
        Device d = login(MOBILE, PASSWORD).tap("id_circle").waitNet();
        assertEquals(List.of("燃脂入门", "核心力量"), shown(d));
        assertEquals(List.of("燃脂入门", "核心力量"), cached());
        long cursor = Long.parseLong(SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), Constant.UPDATE_TIME));

        d.row("list", 0).waitNet();
        assertTrue(d.top() instanceof PlanAddActivity);
        assertEquals("燃脂入门", d.text("edit_name1"));
        assertEquals("久坐上班族", d.text("edit_name2"));
        assertEquals(2, ((ListView) d.view("list1")).getCount());
        d.tap("delete").tap("baocun");
        assertEquals("热身动作不能为空", d.toast());
        d.tap("layout_foot").tap("plan_select").waitNet().row("list", 1).waitNet();
        d.tap("img").row("MyGridView", 2);
        server.setSkew(3600);
        d.tap("baocun").waitNet();
        assertNull(d.shownDialog());
        server.setSkew(0);
        d.type("edit_name1", "燃脂进阶").tap("jia").tap("baocun").waitNet();
        assertEquals("创建成功", d.toast());
        assertTrue(d.show(), d.top() instanceof MainActivity);

        assertEquals(List.of("燃脂进阶", "核心力量"), shown(d));
        assertEquals(List.of("燃脂进阶", "核心力量"), cached());
        assertTrue(cursor < Long.parseLong(SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), Constant.UPDATE_TIME)));
        String saved = api("get_plan_by_id?id=1").get("data").toString();
        assertTrue(saved, saved.contains("\"name\":\"燃脂进阶\""));
        assertTrue(saved, saved.contains("\"figure\":\"http://beta.console.example/h/hiahfu\""));
        assertTrue(saved, saved.contains("\"warm\":[{\"id\":2,\"name\":\"原地高抬腿\""));
        assertTrue(saved, saved.contains("\"id\":4,\"name\":\"深蹲\",\"figure\":\"" + server.base() + "/img/act4.png\",\"count\":4"));
    }

    @Test
    public void theEditModeDeletesAPlanOnTheServerAndInTheCache() throws Exception {
        Device d = login(MOBILE, PASSWORD).tap("id_circle").waitNet().tap("editbtn");
        assertTrue(d.view("delete").isShown());
        d.tap("delete", 1).waitNet();
        assertEquals(List.of("燃脂入门"), shown(d));
        assertEquals(List.of("燃脂入门"), cached());
        List<String> onServer = new ArrayList<>();
        for (JsonElement p : api("get_plans_by_coachid?coachId=1").getAsJsonArray("data")) {
            onServer.add(p.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(List.of("燃脂入门"), onServer);

        d.tap("done");
        assertFalse(d.view("delete").isShown());
        assertTrue(d.view("editbtn").isShown());
    }

    /** The names the plans tab lists. */
    private static List<String> shown(Device d) {
        ListView list = (ListView) d.view("list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Plan) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The names kept in plan.db. */
    private static List<String> cached() {
        List<String> names = new ArrayList<>();
        for (Plan p : PlanDao.findAllPlans(RuntimeEnvironment.getApplication())) {
            names.add(p.getName());
        }
        return names;
    }
}
