/*
 * Runs when the reward video is ready to play. The first time, it stores the player and duration
 * and shows the corner mark, timer and mute controls. It also loads the advert image with rounded
 * corners, dims the pause and timer backgrounds and reports onSuccess. On every prepare it starts
 * the countdown, unless the download-rewarded flag is set.
 */
package com.velvarix.rewardlistener;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvarix.R;
import com.velvarix.core.AdCache;
import com.velvarix.reward.RewardVideoActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final RewardVideoActivity activity;

    public VideoPreparedListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The stored player is non-null after the first prepare, so a later prepare skips this
        // setup and does not report onSuccess again.
        if (RewardVideoActivity.getMediaPlayer(activity) == null) {
            RewardVideoActivity.setMediaPlayer(activity, mp);
            // The duration is in milliseconds, and CountdownRunnable divides it by 1000 for its
            // remaining-seconds text.
            RewardVideoActivity.setVideoTotal(activity, mp.getDuration());
            RewardVideoActivity.getCornerMark(activity).setVisibility(View.VISIBLE);
            RewardVideoActivity.getVideoTimer(activity).setVisibility(View.VISIBLE);
            RewardVideoActivity.getVideoMute(activity).setVisibility(View.VISIBLE);
            Activity context = RewardVideoActivity.getContext(activity);
            ImageView imageView = RewardVideoActivity.getImageView(activity);
            String imageURL = RewardVideoActivity.getAdData(activity).optString("imageURL");
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.velvarix_image_load_error);
            options.transform(new RoundedCorners(10));
            Glide.with(context).load(imageURL).apply(options).into(imageView);
            // An alpha of 125 out of 255 makes these backgrounds about half transparent.
            RewardVideoActivity.getPauseView(activity).getBackground().setAlpha(125);
            RewardVideoActivity.getVideoTimer(activity).getBackground().setAlpha(125);
            AdCache.videoListener.onSuccess();
        }
        if (!RewardVideoActivity.isDownloadRewarded(activity)) {
            // A delay of zero runs the first tick on the handler's next pass, and the runnable
            // then repeats every second.
            RewardVideoActivity.getHandler(activity).postDelayed(RewardVideoActivity.getCountdownRunnable(activity), 0L);
        }
    }
}
