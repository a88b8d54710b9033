/*
 * Robolectric tests for GodbillingActivity's start-up, run against the stub server. They cover
 * launch reports and the fallback address, the permission request, the wake lock, SDK start-up,
 * the compress and zip helpers, log rotation and upload, and a reply that names a file outside the
 * log folder. setUp resets the shared static state and sets ANDROID_ID to "a1b2c3d4", so every
 * report and device ID in the tests can be checked against that value. Network results arrive in
 * the background, so assertions on them wait through Wait.
 */
package com.obmetra.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import com.obmetra.fish.sdk.SDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.Wait;

@RunWith(RobolectricTestRunner.class)
public class GodbillingActivityTest {

    private File logDir;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The server's record is cleared so that each test counts only its own requests.
        StubServer.received.clear();
        // GlobalParam's fields are static and some tests change them, so every test starts from
        // these values.
        GlobalParam.URLLaunch = "http://launch.gameserver.example/launchandroid";
        GlobalParam.UUID = "";
        GlobalParam.OldOrNew = 1;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        logDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logcat");
    }

    private GodbillingActivity start() {
        return Robolectric.buildActivity(GodbillingActivity.class).setup().get();
    }

    /** The launch reports received at one address, by step. */
    private Map<Integer, JSONObject> reports(String url, int count) throws Exception {
        // Waits for at least count bodies and then keys them by Step; if a step is repeated, the
        // last body for it wins.
        Wait.until(() -> Wait.received(url).size() >= count);
        Map<Integer, JSONObject> reports = new HashMap<>();
        for (String body : Wait.received(url)) {
            JSONObject report = new JSONObject(body);
            reports.put(report.getInt("Step"), report);
        }
        return reports;
    }

    @Test
    public void launchReportsEveryStep() throws Exception {
        start();
        Map<Integer, JSONObject> reports = reports("launch.gameserver.example/launchandroid", 6);
        // Step 100 is sent before the UUID is filled in, so it is the only report with an empty
        // UUID.
        assertEquals("", reports.get(100).getString("UUID"));
        for (int step : new int[] {110, 120, 130, 140, 150}) {
            JSONObject report = reports.get(step);
            assertEquals("a1b2c3d4", report.getString("UUID"));
            assertEquals("TapTap", report.getString("ChannelID"));
            assertEquals(1, report.getInt("IsNew"));
            assertEquals(Build.MODEL, report.getString("PhoneModel"));
            assertEquals(Build.VERSION.RELEASE, report.getString("SystemVersion"));
            assertEquals("com.obmetra.fish", report.getString("PackageName"));
            assertEquals("1", report.getString("ApkVer"));
            assertEquals("", report.getString("Msg"));
            assertTrue(report.getString("ClientTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(report.getLong("ClientTimeMS") > 0);
        }
    }

    @Test
    public void failingLaunchServerSwitchesToTheFallbackAddress() throws Exception {
        // Launch reports sent to this address fail, so they should move to the fallback address.
        GlobalParam.URLLaunch = "http://launch.gameserver.example/down";
        start();
        // Seven reports are expected: the six normal steps, plus StepError140 for the failed post,
        // whose Msg holds the FileNotFoundException text.
        Map<Integer, JSONObject> reports = reports("203.0.113.10:7980/launchandroid", 7);
        assertTrue(reports.get(GlobalParam.StepError140).getString("Msg").contains("FileNotFoundException"));
        assertTrue(reports.keySet().containsAll(java.util.Arrays.asList(100, 110, 120, 130, 140, 150)));
    }

    @Test
    public void phoneStatePermissionIsRequestedAndADenialToasts() {
        GodbillingActivity activity = start();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, permissions[0]);
        // Request code 1 is used. A grant shows no toast; a denial shows a toast naming
        // READ_PHONE_STATE.
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("READ_PHONE_STATE Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeLockIsHeldWhileResumed() {
        ActivityController<GodbillingActivity> controller = Robolectric.buildActivity(GodbillingActivity.class).setup();
        // setup() takes the activity through resume, and the wake lock taken there must be
        // released again on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void launchSendsTheDeviceIdToTheGame() throws Exception {
        // launch() should hand the device ID to the game through the preStart object.
        start().launch();
        assertTrue(logged("UnitySendMessage preStart.AndroidInitInfo(a1b2c3d4)"));
    }

    @Test
    public void oaidComesFromTheDeviceIdService() {
        // In this environment the OAID comes back as the ANDROID_ID set in setUp.
        assertEquals("a1b2c3d4", start().GetOaid());
    }

    @Test
    public void sdksStartWithTheGame() {
        GodbillingActivity activity = start();
        // Each SDK's init is checked through the line it logs, including the ids and channel it
        // received.
        assertTrue(logged("InitEntry com.obmetra.fish"));
        assertTrue(logged("init appId=YOUR_APPLOG_APP_ID channel=TapTap uriConfig=0 enablePlay=true"));
        assertTrue(logged("onEventRegister wechat true"));
        assertTrue(logged("init YOUR_OSET_APP_KEY"));
        assertTrue(logged("init appId=YOUR_TTAD_APP_ID appName=世界钓鱼之旅 customController=true"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, SDK.mActivity);
    }

    @Test
    public void compressAndZipGiveBase64OfTheirData() throws Exception {
        byte[] text = "fishing log fishing log".getBytes("UTF-8");
        Inflater inflater = new Inflater();
        // compress returns Base64 of zlib-deflated bytes, so a default Inflater must give back the
        // same 23 bytes; the 100-byte buffer is large enough for them.
        inflater.setInput(Base64.getDecoder().decode(GodbillingActivity.compress(text)));
        byte[] out = new byte[100];
        assertEquals("fishing log fishing log", new String(out, 0, inflater.inflate(out), "UTF-8"));
        File archive = File.createTempFile("log", ".zip");
        // zip returns Base64 of a zip archive that holds the text in a single entry named "0".
        Files.write(archive.toPath(), Base64.getDecoder().decode(GodbillingActivity.zip("fish")));
        try (ZipFile zip = new ZipFile(archive)) {
            assertEquals("fish", new String(zip.getInputStream(zip.getEntry("0")).readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void previousLogIsUploadedThenDeleted() throws Exception {
        logDir.mkdirs();
        File last = new File(logDir, GlobalParam.TxtLoglast);
        try (FileWriter writer = new FileWriter(last)) {
            writer.write("crash at line 7");
        }
        // Because loglast.txt already exists, log.txt must not be rotated on this start.
        try (FileWriter writer = new FileWriter(new File(logDir, GlobalParam.TxtLog))) {
            writer.write("last run");
        }
        // Start-up uploads loglast.txt with the UUID, name and content, and then deletes it.
        start();
        Wait.until(() -> !last.exists());
        assertEquals("last run", new String(Files.readAllBytes(new File(logDir, GlobalParam.TxtLog).toPath())));
        JSONObject upload = new JSONObject(Wait.received("launch.gameserver.example/logandroid").get(0));
        assertEquals("a1b2c3d4", upload.getString("UUID"));
        assertEquals("loglast.txt", upload.getString("Name"));
        assertEquals("crash at line 7", upload.getString("Log"));
        // An earlier log marks the device as not new, so IsNew is 0.
        assertEquals(0, reports("launch.gameserver.example/launchandroid", 6).get(150).getInt("IsNew"));
    }

    @Test
    public void startKeepsThisRunsPreviousLogForTheNextStart() throws Exception {
        logDir.mkdirs();
        // Only log.txt exists, so start-up should move it to loglast.txt.
        try (FileWriter writer = new FileWriter(new File(logDir, GlobalParam.TxtLog))) {
            writer.write("last run");
        }
        start();
        assertEquals("last run", new String(java.nio.file.Files.readAllBytes(new File(logDir, GlobalParam.TxtLoglast).toPath())));
        // logcat cannot be run under Robolectric, so the start failure is logged.
        assertTrue(logged("logcat start fail"));
    }

    @Test
    public void aReplyNamingAFileOutsideTheLogFolderDeletesNothing() throws Exception {
        logDir.mkdirs();
        // Points LogcatPath at the test folder so that a reply's file name is resolved against it.
        GlobalParam.LogcatPath = logDir.getPath() + File.separator;
        File outside = new File(logDir.getParentFile(), "x");
        outside.createNewFile();
        // post returns the reply's name "../x", and the file that name reaches outside the log
        // folder must still exist afterwards.
        assertEquals("../x", GodbillingActivity.post(GlobalParam.URLLog, "{\"Name\":\"../x\"}"));
        assertTrue(outside.exists());
    }

    /**
     * Looks for the text anywhere in any captured log message.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }
}
