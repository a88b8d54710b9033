/*
 * Drives the ad SDK end to end under Robolectric against the stub server: it shows a banner in a
 * frame layout, then a popup dialog, a reward video and a full-screen video, and finally prints
 * every request the stub server recorded. Each ad waits for its own sign of arrival before it is
 * clicked or played, because ad loading runs in the background. Both video kinds open
 * RewardVideoActivity, so play() serves them both, one after the other.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.velvarix.Events;
import com.velvarix.R;
import com.velvarix.banner.OPENBannerView;
import com.velvarix.dialog.OPENDialogView;
import com.velvarix.reward.FullScreenVideo;
import com.velvarix.reward.RewardVideo;
import com.velvarix.reward.RewardVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;
import server.Wait;

/** The ad SDK's example: a banner, a popup, a reward video and a full-screen video from the stub inventory. */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void showAds() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // Events is the listener each ad reports to; its list fills as the ad calls back, which is
        // what the wait below checks.
        Events banner = new Events("banner");
        OPENBannerView.getInstance().showBanner(activity, container, "image-web", banner);
        Wait.until(() -> !banner.list.isEmpty());
        // The banner is the container's first child; clicking its image starts a link page, whose
        // "url" extra is then printed.
        container.getChildAt(0).findViewById(R.id.iv_one).performClick();
        System.out.println("banner link page: " + shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        Events popup = new Events("popup");
        OPENDialogView.getInstance().showDialog(activity, "image-download", popup);
        // The popup arrives asynchronously, so the test waits until the latest shown dialog is no
        // longer null before clicking its back view.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_back).performClick();

        Events reward = new Events("reward video");
        RewardVideo.getInstance().showRewardVideo(activity, "video-web", reward);
        // The reward video must be played through here before the full-screen one starts, because
        // play() takes the next started activity in order.
        play(activity);
        Events fullScreen = new Events("full-screen video");
        FullScreenVideo.getInstance().showFullScreenVideo(activity, "video-download", fullScreen);
        play(activity);

        System.out.println("The stub server received:");
        StubServer.received.forEach(System.out::println);
    }

    /** Opens the video page and plays it through, as the device's media player would. */
    private static void play(Activity activity) throws Exception {
        // peek leaves the intent queued, so the get on the next line still receives it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoView video = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get().findViewById(R.id.vv_video);
        String url = shadowOf(video).getVideoURIString();
        // Registers a 2000 ms clip with no preparation delay for this exact URI; without it the
        // shadow media player has no information for the source and prepare() cannot succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        // The shadow VideoView plays nothing itself, so the activity's prepared and completion
        // listeners are called directly, in the order a real playback would call them.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
    }
}
