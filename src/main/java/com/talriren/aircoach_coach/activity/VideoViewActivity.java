/*
 * Plays a workout list full screen in landscape, stepping through the Play_list items passed in
 * under the key kangning. Each item has a type: video items play from a local cache folder by id
 * and repeat until they have played count times, rest items show a countdown of count seconds, and
 * pos_start items mark where an action begins. The index i, the repeat counter count and
 * startMarkersLeft are shared by play, cycle, next, next1 and last, which move i and start the
 * right media. The handler drives the rest countdown one second at a time and calls next when it
 * ends; running past the end of the list finishes the screen.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.Play_list;

import java.util.ArrayList;
import java.util.List;

public class VideoViewActivity extends Activity {
    private final String TAG = "main";
    private RelativeLayout video;
    private LinearLayout linear, jishi;
    private VideoView vv_video;
    private ImageButton btn_play, btn_last, btn_next, btn_stop, btn_again;
    private boolean isPlaying;

    List<Integer> list = new ArrayList<Integer>();

    /**
     * How many times the current video has restarted; cycle compares it with the item's count.
     */
    int count = 0;// 循环次数

    /**
     * Index into mDatas of the item being shown; next, next1 and last move it.
     */
    int i = 0;// 动作编号

    /**
     * last counts down pos_start markers with this while walking back, and it is put back to 2
     * once a jump is done.
     */
    int startMarkersLeft = 2;// 上一个动作

    // 数据源
    private ArrayList<Play_list> mDatas = new ArrayList<Play_list>();

    private TextView timer_text, jump;// 动作作答倒计时//

    /**
     * Seconds left in the current rest; the countdown stops once this reaches 0 or below.
     */
    private int recLen = 0; // 时间

    /**
     * Runs on the main thread. what 1 is the countdown tick: each tick lowers recLen, shows it and
     * posts the next tick a second later until recLen reaches 0, when the rest panel hides and
     * next() moves on. Example: a rest of 3 shows 3, then 2, 1 and 0 at one-second steps, then
     * advances.
     */
    final Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // what 0 comes from the skip button. It hides the panel and zeroes recLen; the
                // tick already queued then takes recLen to -1, which is not above 0, so that tick
                // calls next() and the list moves on within a second.
                case 0:
                    jishi.setVisibility(View.GONE);
                    recLen = 0;
                    break;

                case 1:

                    recLen--;

                    timer_text.setText(recLen + "");

                    if (recLen > 0) {

                        Message message = handler.obtainMessage(1);

                        handler.sendMessageDelayed(message, 1000);// 发送消息

                    } else {

                        jishi.setVisibility(View.GONE);
                        next();
                    }

                    break;

            }

            super.handleMessage(msg);

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        this.setContentView(R.layout.activity_videoview);

        linear = (LinearLayout) findViewById(R.id.linear);// 暂停显示的模块
        jishi = (LinearLayout) findViewById(R.id.jishi);// 休息显示
        video = (RelativeLayout) findViewById(R.id.video);//播放区域
        timer_text = (TextView) findViewById(R.id.timer);// 动作答题时间
        jump = (TextView) findViewById(R.id.jump);//动作跳过
        vv_video = (VideoView) findViewById(R.id.vv_videoview);
        btn_play = (ImageButton) findViewById(R.id.btn_play);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_last = (ImageButton) findViewById(R.id.btn_last);
        btn_stop = (ImageButton) findViewById(R.id.btn_stop);
        btn_again = (ImageButton) findViewById(R.id.btn_again);
        btn_play.setOnClickListener(click);
        btn_next.setOnClickListener(click);
        btn_last.setOnClickListener(click);
        btn_stop.setOnClickListener(click);
        btn_again.setOnClickListener(click);
        video.setOnClickListener(click);
        jump.setOnClickListener(click);
        init();

    }

    @Override
    protected void onResume() {// 固定屏幕
        // Checked first so that landscape is requested only when the orientation differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);// no rest tick outlives the screen
        super.onDestroy();
    }

    private void init() {

        ImageView imageView = (ImageView) findViewById(R.id.bg_rest);

        ImageLoader.getInstance().displayImage("drawable://2130837820", imageView);// ImageLoader加载图片

        // Replaces the empty default list with the one sent under the key kangning; all playback
        // methods index this list.
        mDatas = (ArrayList<Play_list>) getIntent().getSerializableExtra("kangning");

    }

    /**
     * Starts the item at i. A video item gets its cached file path, and any other type is handed
     * to next(). The completion and error listeners are set here, so playback only advances on its
     * own after play has run once.
     */
    protected void play(int msec) {
        // 从本地读取视频路径，播放视频
        try {
            if (mDatas.get(i).getType().equals("video")) {
                // Cached files are named by the item's id with an .mp4 extension in a fixed
                // folder.
                vv_video.setVideoPath("/storage/emulated/0/VideoAirCache/" + mDatas.get(i).getId() + ".mp4");
            } else {
                next();
            }
        } catch (Exception e) {

        }
        Log.i(TAG, "开始播放");
        vv_video.start();
        btn_play.setEnabled(false);// 开始按钮不能用
        // 监听视频播放完成
        vv_video.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                cycle();
            }

        });
        vv_video.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A file that cannot play is passed over; returning true marks the error handled,
                // so the completion listener does not move on a second time.
                next();
                isPlaying = false;
                return true;
            }
        });
    }

    /**
     * 循环播放
     */

    protected void cycle() {

        // Example: with a count of 3 on the item, completions at count 0 and 1 restart the video
        // and the completion at count 2 moves on, so it plays three times. A count of 0 or 1 plays
        // it once.
        if (count < mDatas.get(i).getCount() - 1) {
            vv_video.start();
            count++;
        } else {
            next();
            stop();// 停止播放
        }

    }

    /**
     * 播放下一个视频
     */
    protected void next() {
        try {
            // i moves first, then the new item decides: a video plays, a rest counts down, and any
            // other type, such as pos_start, is passed over by calling next again. When i was the
            // last index, the increment makes get(i) throw and the catch finishes the screen.
            if (i < mDatas.size()) {
                i++;

                if (mDatas.get(i).getType().equals("video")) {
                    replayer();//视频动作播放
                } else if (mDatas.get(i).getType().equals("rest")) {
                    rest();//休息
                } else {
                    next();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 重新播放
     */
    private void replayer() {
        vv_video.setVideoURI(Uri.parse("/storage/emulated/0/VideoAirCache/" + mDatas.get(i).getId() + ".mp4"));
        vv_video.start();
        // count is reset here, so each new video starts its repeats from zero.
        count = 0;
    }

    /**
     * 休息时间
     */

    private void rest() {
        vv_video.pause();
        // For rest items, count holds the rest length in seconds.
        recLen = mDatas.get(i).getCount();// 得到结束时间
        timer_text.setText(recLen + "");
        jishi.setVisibility(View.VISIBLE);
        // The first tick is posted a second later; the handler continues from there.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);// 发送消息
    }

    /**
     * 播放上一个视频
     */
    protected void last() {
        try {
            if (i >= mDatas.size() && i <= 0) {
                Toast.makeText(this, "当前是第一个动作", Toast.LENGTH_LONG).show();
            } else {
                // Walks back one item at a time. The first pos_start it meets is the start of the
                // current action and only lowers the counter. The second is the start of the
                // previous action, so i steps forward onto the item after it and that item plays.
                // Example: [pos_start, A, pos_start, B] with i at 3 visits 2, 1 and 0, then
                // replays A at index 1.
                i--;
                if (mDatas.get(i).getType().equals("pos_start")) {
                    startMarkersLeft--;
                    if (startMarkersLeft > 0) {
                        last();
                    } else {
                        i++;
                        replayer();
                        startMarkersLeft = 2;
                    }
                } else if (!mDatas.get(i).getType().equals("pos_start")) {
                    last();
                }
            }
        } catch (Exception e) {
            // Walking below index 0 makes get throw, which is handled as being at the first
            // action: item 1 is replayed, the counters are reset and next() runs from the index
            // reached.
            Toast.makeText(this, "当前是第一个动作 ", Toast.LENGTH_LONG).show();
            vv_video.setVideoURI(Uri.parse("/storage/emulated/0/VideoAirCache/" + mDatas.get(1).getId() + ".mp4"));// 重新播放第一个视频
            vv_video.start();
            count = 0;
            startMarkersLeft = 2;
            next();
        }

    }

    /**
     * 播放下一个视频(动作快进)
     */
    protected void next1() {
        try {
            if (i < mDatas.size()) {
                // Skips forward to the next action: it passes items until a pos_start, then plays
                // the video right after it, and if that item is not a video the search goes on.
                // Running past the end reaches one of the finishing branches, so the screen
                // closes.
                i++;

                if (mDatas.get(i).getType().equals("pos_start")) {
                    i++;
                    if (mDatas.get(i).getType().equals("video")) {
                        replayer();
                    } else {
                        next1();
                    }
                } else if ((!mDatas.get(i).getType().equals("pos_start")) != false) {
                    next1();
                }
            } else {
                try {
                    next();
                } catch (Exception e) {
                    Toast.makeText(VideoViewActivity.this, "有问题Video", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        } catch (Exception e) {
            next();
            try {
                next();
            } catch (Exception e1) {
                Toast.makeText(VideoViewActivity.this, "有问题Video", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    protected void stop() {
        // Acts only while a video is playing; it then re-enables the start button and clears
        // isPlaying.
        if (vv_video != null && vv_video.isPlaying()) {
            vv_video.stopPlayback();
            btn_play.setEnabled(true);// 停止播放后，开始播放可以点击
            isPlaying = false;
        }
    }

    // 监听
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video:
                    // Tapping the video pauses it and shows the control panel; the buttons below
                    // hide the panel again.
                    vv_video.pause();
                    linear.setVisibility(View.VISIBLE);
                    break;

                case R.id.btn_last:
                    last();
                    linear.setVisibility(View.GONE);
                    break;

                case R.id.btn_play:// 开始而不是播放
                    // The start button is used only once: play sets up the listeners, and the
                    // button is then swapped for btn_again, which only resumes the paused video.
                    play(0);
                    btn_play.setVisibility(View.GONE);
                    btn_again.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.GONE);
                    break;

                case R.id.btn_again:// 重播
                    vv_video.start();
                    linear.setVisibility(View.GONE);
                    break;

                case R.id.btn_stop:// 停止—退出
                    finish();
                    break;

                case R.id.btn_next:
                    next1();
                    linear.setVisibility(View.GONE);
                    break;

                case R.id.jump:// 休息界面的跳过/动作间的跳过
                    // Sends what 0 at once, with no delay.
                    handler.sendEmptyMessage(0);
                    break;
            }
        }
    };
}
