package com.talriren.aircoach_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;
import com.talriren.aircoach_coach.activity.CoachPlanActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import stubs.console.Device;

/**
 * The player with the first plan's list (video media: 101 twice, 104 three times, 105 twice, 107 once,
 * with rests of 10 seconds between the actions).
 */
public class PlayerTest extends AppTest {

    @Test
    public void playsEachVideoItsCountWithRestCountdownsBetweenThenCloses() {
        Device d = player();
        d.tap("video");
        assertEquals(ShadowVideoView.PAUSE, video(d).getCurrentVideoState());
        assertEquals(View.VISIBLE, d.view("linear").getVisibility());
        d.tap("btn_again");
        assertEquals(ShadowVideoView.START, video(d).getCurrentVideoState());

        int[][] order = {{101, 2}, {104, 3}, {105, 2}, {107, 1}};
        for (int a = 0; a < order.length; a++) {
            for (int n = 0; n < order[a][1]; n++) {
                assertEquals(order[a][0] + ".mp4", playing(d));
                assertEquals(View.GONE, d.view("jishi").getVisibility());
                d.end();
            }
            if (a < order.length - 1) {
                assertEquals(View.VISIBLE, d.view("jishi").getVisibility());
                assertEquals("10", d.text("timer"));
                for (int left = 9; left > 0; left--) {
                    d.pass(1);
                    assertEquals("" + left, d.text("timer"));
                }
                assertEquals(order[a][0] + ".mp4", playing(d));
                d.pass(1);
            }
        }
        assertTrue(d.status(), d.top() instanceof CoachPlanActivity);
    }

    @Test
    public void nextPreviousAndSkipKeepThePlayersOrder() {
        Device d = player();
        d.tap("btn_last");
        assertEquals("当前是第一个动作 ", d.toast());
        assertEquals("101.mp4", playing(d));
        d.tap("btn_next");
        assertEquals("104.mp4", playing(d));
        d.tap("btn_last");
        assertEquals("101.mp4", playing(d));
        d.tap("btn_next").tap("btn_next");
        assertEquals("105.mp4", playing(d));
        d.tap("btn_last");
        assertEquals("104.mp4", playing(d));

        d.end();
        d.end();
        d.end();
        assertEquals(View.VISIBLE, d.view("jishi").getVisibility());
        d.tap("jump");
        assertEquals(View.GONE, d.view("jishi").getVisibility());
        d.pass(1);
        assertEquals("105.mp4", playing(d));

        d.tap("btn_next");
        assertEquals("107.mp4", playing(d));
        d.tap("btn_next");
        assertTrue(d.status(), d.top() instanceof CoachPlanActivity);
    }

    @Test
    public void aVideoThatCannotPlayIsPassedOver() {
        Device d = player();
        video(d).getOnErrorListener().onError(null, 1, 0);
        d.pass(10);
        assertEquals("104.mp4", playing(d));
    }

    private Device player() {
        return login(MOBILE, PASSWORD).tap("id_circle").waitNet().tap("img").waitNet()
                .tap("video_btn").waitNet().tap("btn_play");
    }

    private static ShadowVideoView video(Device d) {
        return shadowOf((VideoView) d.view("vv_videoview"));
    }

    private static String playing(Device d) {
        String uri = video(d).getVideoURIString();
        return uri.substring(uri.lastIndexOf('/') + 1);
    }
}
