/*
 * Opens a seeded plan from the circle tab by its image and checks the plan screen's fields and
 * action lists. The play tap downloads each missing media file into VideoAirCache and starts
 * VideoViewActivity. That activity receives the play list as the kangning extra, and its entries
 * must match, in order, the JSON the app cached under the same key. A file already in the cache is
 * not fetched again, a replay gets the same list, and the cut-off case reuses the shared routine.
 * content reads a cached file, or gives "" when there is none.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talriren.aircoach_coach.activity.CoachPlanActivity;
import com.talriren.aircoach_coach.activity.VideoViewActivity;
import com.talriren.aircoach_coach.entity.ACache;
import com.talriren.aircoach_coach.entity.Play_list;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import stubs.console.Device;

/** A plan opened from the plans tab, its media downloaded and its play list handed to the player. */
public class PlanPlayTest extends AppTest {

    @Test
    public void planFromThePlansTabShowsItsActionsDownloadsTheMediaAndPlays() throws Exception {
        Device d = plan(1);
        assertEquals("核心力量", d.text("plan_name"));
        assertEquals("有运动基础者", d.text("itemest"));
        assertEquals("5", d.text("num_btn"));
        assertEquals("王教练", d.text("cocah_name"));
        assertEquals("减脂塑形", d.text("good"));
        // Plan 1 has two warm-up, one main and two stretch actions.
        assertEquals(2, rows(d, "list_plan_warm"));
        assertEquals(1, rows(d, "list_plan_main"));
        assertEquals(2, rows(d, "list_plan_stretch"));

        d.tap("video_btn").waitNet();
        // A served media body contains its own path, so containing "/media/<id>.mp4" proves the
        // file came from the download.
        for (int media : new int[] {102, 103, 106, 108, 109}) {
            assertTrue(media + " downloaded", content(media).contains("/media/" + media + ".mp4"));
        }
        assertTrue(d.status(), d.top() instanceof VideoViewActivity);
        JsonArray cached = JsonParser.parseString(ACache.get(d.top()).getAsString("kangning"))
                .getAsJsonObject().getAsJsonArray("data");
        List<Play_list> given = played(d);
        // The cached plan JSON has 14 entries, and the extra must list the same ones with equal
        // type, id and count at each index.
        assertEquals(14, cached.size());
        assertEquals(cached.size(), given.size());
        for (int i = 0; i < given.size(); i++) {
            JsonObject e = cached.get(i).getAsJsonObject();
            assertEquals(e.get("type").getAsString(), given.get(i).getType());
            assertEquals(e.get("id").getAsInt(), given.get(i).getId());
            assertEquals(e.get("count").getAsInt(), given.get(i).getCount());
        }
    }

    @Test
    public void mediaAlreadyCachedIsNotFetchedAgainAndAReplayGetsTheSameList() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoAirCache");
        dir.mkdirs();
        // A file written beforehand with the body "cached" must keep it, so 104 is not fetched
        // again, while 107 is downloaded.
        Files.write(new File(dir, "104.mp4").toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        Device d = plan(0);
        d.tap("video_btn").waitNet();
        assertTrue(d.status(), d.top() instanceof VideoViewActivity);
        assertEquals(11, played(d).size());
        assertEquals("cached", content(104));
        assertTrue(content(107).contains("/media/107.mp4"));

        // Back on the plan, the button text is reset, and a second play hands over the same 11
        // entries.
        d.back();
        assertTrue(d.top() instanceof CoachPlanActivity);
        assertEquals("播放视频", d.text("video_btn"));
        d.tap("video_btn").waitNet();
        assertTrue(d.status(), d.top() instanceof VideoViewActivity);
        assertEquals(11, played(d).size());
    }

    @Test
    public void aCutOffDownloadIsToldAndTheNextTapEndsAtAHundredPercent() throws Exception {
        cutOffThenPlay(plan(0));
    }

    private Device plan(int row) {
        return login(MOBILE, PASSWORD).tap("id_circle").waitNet().tap("img", row).waitNet();
    }

    private static int rows(Device d, String list) {
        return ((ListView) d.view(list)).getCount();
    }

    @SuppressWarnings("unchecked")
    private static List<Play_list> played(Device d) {
        // The extra holds a serialized list, so the cast cannot be checked at runtime.
        return (List<Play_list>) d.top().getIntent().getSerializableExtra("kangning");
    }

    private static String content(int media) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "VideoAirCache/" + media + ".mp4");
        // ISO-8859-1 maps every byte to one char, so any body decodes without error.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
    }
}
