/*
 * Robolectric tests that a WeChat pay result sent to WXPayEntryActivity reaches the game as a
 * logged UnitySendMessage line and then finishes the activity, and that an intent lacking the
 * SDK's fields does neither. setUp starts the stub server, creates GodbillingActivity and fixes
 * the order number that every expected message ends with. payResult sends a PayResp through the
 * SDK's own send call and takes back the intent Robolectric recorded, so each test builds the
 * activity from exactly what the SDK produced. reachedGame searches the captured log for the exact
 * line.
 */
package com.obmetra.fish.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obmetra.fish.GodbillingActivity;
import com.obmetra.fish.sdk.WxParameter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // GodbillingActivity is created and resumed before any pay result is built, so each test's
        // entry activity runs with it already set up.
        Robolectric.buildActivity(GodbillingActivity.class).setup();
        // The order number appears in each expected game message, as in pay|0|T20261216&success.
        WxParameter.Out_Trade_No = "T20261216";
    }

    /** The Intent WeChat sends back with a pay result, made with the SDK's own public API. */
    private static Intent payResult(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields, errCode among them, into the extras the entry
        // activity will read.
        resp.toBundle(bundle);
        // The SDK's intent check looks for this token key next to the response fields; the last
        // test shows an intent without these fields is ignored.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send does not launch anything under Robolectric: the started activity is only recorded,
        // and getNextStartedActivity pops it so it can be built with buildActivity.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean reachedGame(String result) {
        // Only an exact match counts, so both the status digit and the order-number suffix must
        // agree; the log keeps earlier lines within a test, which is why each case checks its own
        // text.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("UnitySendMessage preStart.OnResponse(" + result + ")"));
    }

    @Test
    public void paidAndCancelledResultsReachTheGame() {
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(0)).create().get();
        // errCode 0 becomes status 0 with the suffix success.
        assertTrue(reachedGame("pay|0|T20261216&success"));
        assertTrue(paid.isFinishing());
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(-2)).create().get();
        // errCode -2 becomes status 1 with the suffix errCode-2, the raw code appended.
        assertTrue(reachedGame("pay|1|T20261216&errCode-2"));
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void anIntentWithoutTheSdksFieldsReachesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("OnResponse")));
        // Not finishing shows the activity stays open when it finds no pay response to pass on.
        assertFalse(activity.isFinishing());
    }
}
