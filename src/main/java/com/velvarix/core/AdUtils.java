/*
 * Static helpers shared across the ad SDK: a single HTTP client, image loading with an error
 * image, making the ad label visible, downloading an ad's link file, and reading and writing one
 * private preferences file. handleDownload runs its network work on OkHttp's threads and hands the
 * finished install Intent back on the main thread.
 */
package com.velvarix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvarix.R;
import com.velvarix.util.DownloadListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * 图片、广告标识、下载与本地存储
 */
public class AdUtils {

    /**
     * One client serves every SDK request, so all of them share one connection pool and one set of
     * threads.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void loadImage(Context context, ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.velvarix_image_load_error);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 显示广告标识
     */
    public static void showLogo(ScrollView scrollView, TextView textView) {
        scrollView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 下载广告的 link 文件, 完成后把安装的 Intent 交给 listener
     */
    public static void handleDownload(final Context context, JSONObject advert, final DownloadListener listener) {
        // optString returns "" when "link" is missing, and Request.Builder.url throws
        // IllegalArgumentException for that at once, before any call is queued.
        final String link = advert.optString("link");
        client.newCall(new Request.Builder().url(link).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, or on a non-success status just below, the error is only logged and
                // the listener is never called.
                LogUtils.log("openADXdownload_Failure", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    LogUtils.log("openADXdownload_Failure", link + " " + response.code());
                    response.close();
                    return;
                }
                // The file is named after the link's last path segment, so a link ending in
                // "/files/game.apk" is saved as "game.apk" in the app's external Downloads folder,
                // replacing any earlier file of that name.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(link).getLastPathSegment());
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                // The whole body is streamed to disk before the response is closed; an IOException
                // here goes to OkHttp and the listener is not called.
                sink.writeAll(response.body().source());
                sink.close();
                response.close();
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK allows a listener to start the Intent from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // onResponse runs on an OkHttp thread, so the Intent is posted to the main looper
                // before the listener starts an activity with it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.starIntent(intent);
                    }
                });
            }
        });
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("velvarix", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as "", which is why callers check isEmpty() and not null.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("velvarix", Context.MODE_PRIVATE).getString(key, "");
    }
}
