/*
 * Robolectric tests of OPENDialogView.showDialog against the stub server, with the request record
 * and AdCache cleared before each test. show remembers the latest dialog, calls showDialog and
 * runs the looper until a different AdDialog appears, which it returns. The tests check popup
 * sizing, that every show uploads an impression while the advert is fetched only once, error
 * replies, a link click that closes the popup, a download click that keeps it open and reports
 * once, and the back button. tearDown waits for requests in flight.
 */
package com.velvarix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velvarix.Events;
import com.velvarix.R;
import com.velvarix.banner.WebViewActivity;
import com.velvarix.core.AdCache;
import com.velvarix.popup.AdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.Wait;

@RunWith(RobolectricTestRunner.class)
public class OPENDialogViewTest {

    private Activity activity;
    private final Events events = new Events("popup");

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

    private AdDialog show(String slotId) {
        // Comparing identity with the dialog from before the call lets a repeated show wait for a
        // new dialog instead of returning the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        OPENDialogView.getInstance().showDialog(activity, slotId, events);
        Wait.until(() -> ShadowDialog.getLatestDialog() != before);
        return (AdDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void popupShowsTheAdvertAndEveryShowUploadsAnImpression() {
        AdDialog dialog = show("image-download");
        assertTrue(dialog.isShowing());
        ViewGroup.LayoutParams area = dialog.findViewById(R.id.rl_area_one).getLayoutParams();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The popup is the screen width less 20%, e.g. a 1080-pixel screen gives (int) (1080 -
        // 216.0) = 864.
        assertEquals((int) (screenWidth - screenWidth * 0.2), area.width);
        // Height keeps a 400:600 ratio to that width, e.g. 864 gives 576.
        assertEquals((int) (400.0 / 600 * area.width), area.height);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sv_logo).getVisibility());
        Wait.until(() -> Wait.received("report.example/sdk_imp_log?bidId=b1002&advertId=1002").size() == 1);
        // A second show builds a new dialog and uploads a second impression, while the one ad
        // request below shows the advert came from the cache.
        assertNotSame(dialog, show("image-download"));
        Wait.until(() -> Wait.received("sdk_imp_log?bidId=b1002&advertId=1002").size() == 2);
        assertEquals(1, Wait.received("https://ads.adserver.example/ad?slotId=image-download").size());
    }

    @Test
    public void errorRepliesCallOnNo() {
        OPENDialogView.getInstance().showDialog(activity, "no-such-slot", events);
        // An unknown slot yields code 40004 with the server's message passed through unchanged.
        Wait.until(() -> events.list.contains("onNo 40004 no advert for slot no-such-slot"));
        Wait.offline(() -> {
            OPENDialogView.getInstance().showDialog(activity, "image-web", events);
            Wait.until(() -> events.list.stream().anyMatch(event -> event.startsWith("onNo 70001 ")));
        });
    }

    @Test
    public void clickOnALinkOpensTheLinkPageAndCloses() {
        AdDialog dialog = show("image-web");
        dialog.findViewById(R.id.iv_one).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://landing.adserver.example/fishing", intent.getStringExtra("url"));
        assertEquals(1, events.count("onClose"));
        // Clicking a link also closes the popup, reporting onClose.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clickOnADownloadIsReportedOnceStartsTheInstallAndStaysOpen() throws Exception {
        AdDialog dialog = show("image-download");
        dialog.findViewById(R.id.iv_one).performClick();
        dialog.findViewById(R.id.iv_one).performClick();
        assertEquals(2, events.count("onClick"));
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Unlike a link click, a download click leaves the popup showing.
        assertTrue(dialog.isShowing());
        Wait.reportedOnce("report.example/sdk_click_log?bidId=b1002&advertId=1002");
    }

    @Test
    public void backButtonClosesThePopupWhichCanShowAgain() {
        AdDialog dialog = show("image-web");
        dialog.findViewById(R.id.iv_back).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, events.count("onClose"));
        // The same dialog can be shown again after closing, and that show uploads a second
        // impression for the advert.
        dialog.show();
        assertTrue(dialog.isShowing());
        Wait.until(() -> Wait.received("sdk_imp_log?bidId=b1001&advertId=1001").size() == 2);
    }
}
