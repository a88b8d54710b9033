/*
 * Robolectric tests of OPENBannerView.showBanner against the stub server. Each test clears the
 * server's request record and AdCache, then gives a plain activity a FrameLayout container; show
 * calls showBanner, runs the looper until a new onSuccess and returns the newest child of the
 * container. The tests check the ad request, banner sizing, serving from the cache, error replies,
 * single click reports, downloads, closing, the link page WebViewActivity and the user id sent
 * with later requests. tearDown waits for requests still in flight, so replies never land in the
 * next test.
 */
package com.velvarix.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvarix.Events;
import com.velvarix.R;
import com.velvarix.core.AdCache;
import com.velvarix.core.AdUtils;
import com.velvarix.splash.OPENSplash;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;
import server.Wait;

@RunWith(RobolectricTestRunner.class)
public class OPENBannerViewTest {

    private Activity activity;
    private FrameLayout container;
    /**
     * JUnit makes a new test object for every test, so each test starts with an empty event list.
     */
    private final Events events = new Events("banner");

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Clearing the request record and the static cache makes request counts per test; a banner
        // cached by an earlier test would otherwise skip the ad request.
        StubServer.received.clear();
        AdCache.cacheMap.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // Banners are added to this container, and the tests read them back by child index.
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        Wait.settle();
    }

    private View show(String slotId) {
        // The count is taken first, so a second show waits for its own onSuccess and does not pass
        // on the earlier one.
        long shown = events.count("onSuccess");
        OPENBannerView.getInstance().showBanner(activity, container, slotId, events);
        Wait.until(() -> events.count("onSuccess") > shown);
        // The newest banner is the last child: a second show adds another view instead of
        // replacing the first.
        return container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void bannerIsBuiltFromTheSlotsAdvertThenServedFromTheCache() {
        View banner = show("image-web");
        // The full URL, with an empty positionCode, proves exactly one ad request was made for
        // this slot.
        assertEquals(1, Wait.received("https://ads.adserver.example/ad?slotId=image-web&positionCode=").size());
        // The banner area keeps a 600:150 ratio to the container width, e.g. a 1200-pixel
        // container gives 1200 * 150 / 600 = 300.
        assertEquals(container.getWidth() * 150 / 600, banner.findViewById(R.id.rl_area_one).getLayoutParams().height);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.sv_logo).getVisibility());
        ImageView image = banner.findViewById(R.id.iv_one);
        Wait.until(() -> image.getDrawable() != null);
        // The creative is scaled to the container width once Glide has delivered it.
        assertEquals(container.getWidth(), image.getDrawable().getIntrinsicWidth());
        show("image-web");
        assertEquals(2, container.getChildCount());
        // Still one ad request after the second banner, so the second was built from AdCache.
        assertEquals(1, Wait.received("ads.adserver.example/ad?slotId=image-web").size());
    }

    @Test
    public void errorRepliesEmptyTheContainerAndCallOnNo() {
        // A view that is not a banner shows the error path removes every child of the container.
        container.addView(new View(activity));
        OPENBannerView.getInstance().showBanner(activity, container, "no-such-slot", events);
        Wait.until(() -> events.list.contains("onNo 40004 no advert for slot no-such-slot"));
        assertEquals(0, container.getChildCount());
        OPENBannerView.getInstance().showBanner(activity, container, "no-message", events);
        // A reply without a message field gives code 70001 with the JSONException text as the
        // message.
        Wait.until(() -> events.list.contains("onNo 70001 org.json.JSONException: No value for message"));
        Wait.offline(() -> {
            OPENBannerView.getInstance().showBanner(activity, container, "image-web", events);
            // With the proxy refusing connections only the code is fixed, so just the 70001 prefix
            // is checked.
            Wait.until(() -> events.list.stream().anyMatch(event -> event.startsWith("onNo 70001 ")));
        });
    }

    @Test
    public void clickIsReportedOnceAndOpensTheLinkPage() throws Exception {
        View image = show("image-web").findViewById(R.id.iv_one);
        image.performClick();
        image.performClick();
        // Both clicks reach the listener, while reportedOnce below checks that the server received
        // only one click log.
        assertEquals(2, events.count("onClick"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://landing.adserver.example/fishing", intent.getStringExtra("url"));
        Wait.reportedOnce("clicklog.adserver.example/sdk_click_log?bidId=b1001&advertId=1001");
    }

    @Test
    public void downloadLinkIsFetchedAndItsInstallStarted() throws Exception {
        show("image-download").findViewById(R.id.iv_one).performClick();
        // The install intent starts only after the file has been fetched in the background, so the
        // looper is run until it appears.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The bytes of the stub's creative must match the file the install intent points to, so
        // the download arrived whole.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/creatives/game.apk").toPath()),
                Files.readAllBytes(new File(intent.getData().getPath()).toPath())));
    }

    @Test
    public void closeRemovesTheBanner() {
        show("image-web").findViewById(R.id.tv_close).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(1, events.count("onClose"));
    }

    @Test
    public void linkPageLoadsGoesBackClosesAndHandsDownloadsOn() {
        // The spaces around the URL show the link page trims it before loading.
        Intent intent = new Intent(activity, WebViewActivity.class).putExtra("url", " http://landing.adserver.example/fishing ").putExtra("type", 2);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("http://landing.adserver.example/fishing", web.getLastLoadedUrl());
        // Returning true while loading the new URL keeps navigation inside this WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://landing.adserver.example/more"));
        assertEquals("http://landing.adserver.example/more", web.getLastLoadedUrl());
        // The link page reports onClose through OPENSplash's listener and clears that field
        // afterwards, as the assertNull below checks.
        OPENSplash.getInstance().listener = events;
        web.setCanGoBack(true);
        // Back steps through the WebView history while it can go back, and only finishes the page
        // once it cannot.
        page.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.backButton.performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, events.count("onClose"));
        assertNull(OPENSplash.getInstance().listener);

        // A download started in the page is handed to an ACTION_VIEW intent carrying the same URL.
        web.getDownloadListener().onDownloadStart("http://cdn.adserver.example/creatives/game.apk", "", "", "", 167);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://cdn.adserver.example/creatives/game.apk"), view.getData());

        boolean[] cancelled = {false};
        web.getWebViewClient().onReceivedSslError(page.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, (SslError) null);
        // An SSL error cancels the load, never proceeds.
        assertTrue(cancelled[0]);
    }

    @Test
    public void userIdIsAskedForOnceThenSentWithLaterRequests() {
        show("image-web");
        // The first request stores a user id in the app's saved settings, which is polled for
        // here.
        Wait.until(() -> !AdUtils.getString(activity, "USERID").isEmpty());
        String userId = AdUtils.getString(activity, "USERID");
        show("image-download");
        // One user request in total: the second show reuses the stored id and sends it with the ad
        // request, along with positionCode 4 for this slot.
        assertEquals(1, Wait.received("ads.adserver.example/user").size());
        assertEquals(1, Wait.received("slotId=image-download&positionCode=4&userId=" + userId).size());
    }
}
