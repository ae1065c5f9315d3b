/*
 * Exercises the Me tab after login. It shows the profile fields, opens the avatar in ImageShower
 * and pages the photos, and deleting a photo removes it on the server. It publishes a new photo,
 * whose upload is appended and served back byte for byte, and logs out so the next launch starts
 * at login. The shared me helper logs in and opens the tab. photos returns the photo list, and
 * addPhoto runs the publish screen from picking a photo to the submit.
 */
package com.talriren.aircoach_coach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import com.talriren.aircoach_coach.activity.ImageShower;
import com.talriren.aircoach_coach.activity.LoginActivity1;
import com.talriren.aircoach_coach.activity.MainActivity;
import com.talriren.aircoach_coach.code.view1.PublishActivity1;
import com.talriren.aircoach_coach.entity.Coach_details;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import stubs.console.Device;

/** The Me tab with the coach's profile and photos, adding photos, settings and logout. */
public class MeTest extends AppTest {

    @Test
    public void meShowsTheProfileDeletesAPhotoOnTheServerAndLogsOut() throws Exception {
        Device d = me();
        assertEquals("王教练", d.text("name"));
        assertEquals("男", d.text("gener"));
        assertEquals("减脂塑形", d.text("shanchang"));
        assertEquals("国家二级健身教练", d.text("zizhi"));
        d.tap("photo");
        assertTrue(d.status(), d.top() instanceof ImageShower);
        d.back();

        // Opening row 1 starts the pager on 2/2. Swiping to page 0 and back puts it on the second
        // photo, which the delete removes, leaving 1/1.
        d.row("list", 1);
        assertEquals("2/2", d.text("title"));
        assertEquals("1/2", d.swipe("pager", 0).text("title"));
        d.swipe("pager", 1);
        d.tap("delete").waitNet();
        assertEquals("删除成功", d.toast());
        assertEquals("1/1", d.text("title"));
        // Going back reloads the list, which keeps only the photo with id 1, and the server's
        // image array has one entry too.
        d.back().waitNet();
        assertEquals(1, photos(d).getCount());
        assertEquals(1, ((Coach_details.Image) photos(d).getItemAtPosition(0)).getId());
        assertEquals(1, api("get_coach_by_id?id=1").getAsJsonObject("data").getAsJsonArray("image").size());

        // Logout must clear the stored login, since a new launch has to stop at LoginActivity1.
        d.tap("setting").tap("logout");
        assertTrue(d.status(), d.top() instanceof LoginActivity1);
        assertTrue("the app starts at the login screen again", launch().top() instanceof LoginActivity1);
    }

    @Test
    public void anAddedPhotoIsUploadedAppendedOnTheServerAndShown() throws Exception {
        Device d = me().tap("more");
        // A submit with no photo is refused and PublishActivity1 stays on top.
        d.tap("login");
        assertEquals("请上传照片", d.toast());
        assertTrue(d.top() instanceof PublishActivity1);

        addPhoto(d);
        assertEquals("上传成功", d.toast());
        assertTrue(d.status(), d.top() instanceof MainActivity);
        // Exactly one picked image is saved locally. The list grows from the seeded 2 to 3, and
        // the new entry at index 2 serves the same bytes.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ImgAirCoach").listFiles();
        assertEquals(1, saved.length);
        assertEquals(3, photos(d).getCount());
        String url = ((Coach_details.Image) photos(d).getItemAtPosition(2)).getUrl();
        try (InputStream shown = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(saved[0].toPath()), shown.readAllBytes());
        }
    }

    @Test
    public void deletingTheLastPhotoClosesThePagerAndAPhotoAddedLaterShowsAgain() throws Exception {
        Device d = me().row("list", 0);
        // Deleting both seeded photos closes the pager and leaves the list GONE.
        d.tap("delete").waitNet().tap("delete").waitNet();
        assertTrue(d.status(), d.top() instanceof MainActivity);
        assertEquals(View.GONE, photos(d).getVisibility());

        d.tap("more");
        addPhoto(d);
        // A later upload makes the hidden list visible again with one photo.
        assertEquals(View.VISIBLE, photos(d).getVisibility());
        assertEquals(1, photos(d).getCount());
    }

    @Test
    public void aRefusedProfileLoadClosesItsProgressAndThePhotoStillOpens() {
        Device d = login(MOBILE, PASSWORD);
        // The skew is set after login, so only the profile load is refused. No progress dialog may
        // stay, and the avatar still opens.
        server.setSkew(3600);
        d.tap("id_my").waitNet();
        assertNull(d.shownDialog());
        d.tap("photo");
        assertTrue(d.status(), d.top() instanceof ImageShower);
    }

    private Device me() {
        return login(MOBILE, PASSWORD).tap("id_my").waitNet();
    }

    private static AdapterView<?> photos(Device d) {
        return (AdapterView<?>) d.view("list");
    }

    private static void addPhoto(Device d) throws Exception {
        // Picks bg_1.png from the grid, waits for its upload, then submits and waits for the list
        // reload.
        d.photo(new File("src/main/res/drawable/bg_1.png")).tap("icon").row("grid", 0).waitNet().tap("login").waitNet();
    }
}
