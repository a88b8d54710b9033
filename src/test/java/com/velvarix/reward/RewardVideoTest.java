/*
 * Robolectric tests of the two video calls, RewardVideo.showRewardVideo and
 * FullScreenVideo.showFullScreenVideo, which both fetch the advert and start RewardVideoActivity
 * with the JSON reply in the response extra. load waits for that start and pops the intent, and
 * play builds the video page from it. The player tests register a 30-second clip with
 * ShadowMediaPlayer and call the VideoView's prepared and completion listeners by hand to drive
 * the countdown, mute, end and replay. The request record and AdCache are cleared before each
 * test, and tearDown waits for requests in flight.
 */
package com.velvarix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvarix.Events;
import com.velvarix.R;
import com.velvarix.banner.WebViewActivity;
import com.velvarix.core.AdCache;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;
import server.Wait;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * The creative URL the stub's video adverts point at, checked on the VideoView and registered
     * with ShadowMediaPlayer.
     */
    private static final String VIDEO = "http://cdn.adserver.example/creatives/video.mp4";

    private Activity activity;
    private final Events events = new Events("video");

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.received.clear();
        AdCache.cacheMap.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Wait.settle();
    }

    private Intent load(boolean reward, String slotId) {
        if (reward) {
            RewardVideo.getInstance().showRewardVideo(activity, slotId, events);
        } else {
            FullScreenVideo.getInstance().showFullScreenVideo(activity, slotId, events);
        }
        // peek waits without consuming, and get then pops the intent, so the next load waits for a
        // fresh start.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private RewardVideoActivity play(String slotId) {
        return Robolectric.buildActivity(RewardVideoActivity.class, load(true, slotId)).setup().get();
    }

    @Test
    public void bothCallsStartTheVideoPageWithTheReply() throws Exception {
        for (boolean reward : new boolean[] {true, false}) {
            Intent intent = load(reward, "video-web");
            assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("1003", new JSONObject(intent.getStringExtra("response")).getJSONObject("data").getString("advertId"));
        }
        // Two requests for one slot: unlike the banner and the popup, the video calls fetch the
        // advert on every call.
        assertEquals(2, Wait.received("https://ads.adserver.example/ad?slotId=video-web").size());
    }

    @Test
    public void errorRepliesOfBothCallsReachOnNo() {
        RewardVideo.getInstance().showRewardVideo(activity, "no-such-slot", events);
        FullScreenVideo.getInstance().showFullScreenVideo(activity, "no-such-slot", events);
        Wait.until(() -> events.count("onNo 40004 no advert for slot no-such-slot") == 2);
        Wait.offline(() -> {
            RewardVideo.getInstance().showRewardVideo(activity, "video-web", events);
            FullScreenVideo.getInstance().showFullScreenVideo(activity, "video-web", events);
            // Offline failures give a fixed message here rather than the exception text seen in
            // the banner test.
            Wait.until(() -> events.count("onNo 70001 网络请求失败") == 2);
        });
    }

    @Test
    public void videoPlaysCountsDownEndsAndReplays() throws Exception {
        RewardVideoActivity page = play("video-web");
        VideoView video = page.findViewById(R.id.vv_video);
        TextView timer = page.findViewById(R.id.tv_timer);
        View mute = page.findViewById(R.id.tv_mute);
        View replay = page.findViewById(R.id.tv_replay);
        assertEquals(VIDEO, shadowOf(video).getVideoURIString());

        // Registers a 30000 ms clip with no preparation delay, so prepare succeeds on the shadow
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // onPrepared runs twice but onSuccess is reported once, so the page guards against
        // repeated preparation.
        assertEquals(1, events.count("onSuccess"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_corner).getVisibility());
        assertEquals(View.VISIBLE, mute.getVisibility());
        // The pause control's background is made half transparent, allowing a difference of 1.
        assertEquals(125, page.findViewById(R.id.tv_pause).getBackground().getAlpha(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Once pending main-looper tasks have run, the countdown for the 30-second clip shows 29.
        assertEquals("29", timer.getText().toString());

        mute.performClick();
        // Mute acts on the player passed to onPrepared, so the page keeps that player and toggles
        // its volume between 0 and 1.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        mute.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertEquals(1, events.count("onVideoEnd"));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, replay.getVisibility());
        // The text is blanked and two seconds are run; it stays blank, showing completion stopped
        // the countdown.
        timer.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", timer.getText().toString());

        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Replay hides itself and restarts the countdown from 29.
        assertEquals("29", timer.getText().toString());
    }

    @Test
    public void clickIsReportedOnceAndOpensTheLinkPage() throws Exception {
        RewardVideoActivity page = play("video-web");
        page.findViewById(R.id.iv_image).performClick();
        page.findViewById(R.id.iv_image).performClick();
        // Both clicks reach the listener, while reportedOnce checks that only one click log was
        // sent.
        assertEquals(2, events.count("onClick"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://landing.adserver.example/fishing", intent.getStringExtra("url"));
        Wait.reportedOnce("report.example/sdk_click_log?bidId=b1003&advertId=1003");
    }

    @Test
    public void clickOnADownloadStartsTheInstallAndRewardsIt() {
        RewardVideoActivity page = play("video-download");
        page.findViewById(R.id.iv_image).performClick();
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // A download click on the video page records the reward as well as starting the install.
        assertTrue(RewardVideoActivity.isDownloadRewarded(page));
    }
}
