/*
 * Covers self-update. MainActivity's version check finds a newer apk on the backend, starts
 * UpdateAPKService with the file url and shows a popup fed by DownloadProgressEvent. The service
 * downloads into cache/apk and starts an ACTION_VIEW install through the FileProvider only when
 * the archive's package name and signature match the installed app's. The other tests check paths
 * that must start nothing: same or lower version, failed call, mismatched archive, failed probe,
 * empty url, and a server ignoring range requests.
 */
package com.nortatra.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.nortatra.business.Backend;
import com.nortatra.business.Looping;
import com.nortatra.business.R;
import com.nortatra.business.event.DownloadProgressEvent;
import com.nortatra.business.view.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * Fixed signature given to the installed package in setUp; an archive reported with it passes
     * the signature check.
     */
    private static final Signature OURS = new Signature("0102030405");

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The installed app's signatures, which the service compares the downloaded archive's
        // against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{OURS};
    }

    /** What the device's package manager reports of the downloaded file. */
    private void archiveIs(File apk, String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        // Registers this info for the file's path, so the package manager's archive lookup on that
        // path returns it.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    private static File apk(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/" + name);
    }

    private ServiceController<UpdateAPKService> download(String url) {
        return Robolectric.buildService(UpdateAPKService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
    }

    /** Lets the probe and the download answer, for paths that end without a sign. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionDownloadsWithProgressPopupAndInstallsThroughTheFileProvider() {
        archiveIs(apk("business.apk"), app.getPackageName(), OURS);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The condition itself advances 200 ms of looper time per check, so delayed work posted by
        // MainActivity gets to run.
        Looping.until("update start", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(app).peekNextStartedService() != null;
        });
        // Taking the intent removes it from the queue; Robolectric does not run the service, so it
        // is started by hand with this intent further down.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAPKService.class.getName(), start.getComponent().getClassName());
        assertEquals(BackendServer.fileUrl("business.apk"), start.getStringExtra("url"));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("版本更新中", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        // 100 out of 400 is a quarter, which the popup shows as 25%.
        EventBus.getDefault().post(new DownloadProgressEvent(100, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25%", ((TextView) popup.getContentView().findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(popup.isShowing());

        Robolectric.buildService(UpdateAPKService.class, start).create().startCommand(0, 1);
        Looping.until("install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.nortatra.business.provider", install.getData().getAuthority());
        // The download must be as long as stubs/server/data/business.apk.
        assertEquals(new File("stubs/server/data/business.apk").length(), apk("business.apk").length());
        assertEquals("100%", ((TextView) popup.getContentView().findViewById(R.id.tv_progress)).getText().toString());
        // Once the install starts, the popup reads 100% and is dismissed.
        assertFalse(popup.isShowing());
    }

    @Test
    public void sameOrLowerVersionOrFailedCallStartsNothing() throws Exception {
        for (int version : new int[]{1, 0}) {
            // Version 1 equals the installed versionCode and 0 is lower; changing the backend's
            // data changes its next answer, and a new MainActivity is built each round.
            backend.server.data().getJSONObject("apk").put("version", version);
            Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            // Three seconds of looper time let any delayed start run before checking that none
            // happened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(app).getNextStartedService());
        }
        backend.server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void packageOrSignatureMismatchDeletesTheFileAndInstallsNothing() {
        String[] packages = {"com.example.other", app.getPackageName()};
        // Pairs by index: another package with our signature, then our package with a foreign
        // signature, so each round fails a different check.
        Signature[] signatures = {OURS, new Signature("0909")};
        for (int i = 0; i < packages.length; i++) {
            archiveIs(apk("business.apk"), packages[i], signatures[i]);
            final UpdateAPKService service = download(BackendServer.fileUrl("business.apk")).get();
            Looping.until("check done", () -> shadowOf(service).isStoppedBySelf());
            assertFalse(apk("business.apk").exists());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void failedProbeOrEmptyUrlDownloadsNothing() throws Exception {
        download(BackendServer.fileUrl("missing.apk"));
        download("");
        settle();
        assertFalse(apk("missing.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void probePresizesTheFileNamedAfterThePackageAndOnlyA206IsWritten() throws Exception {
        // Bound on a free port, this server answers every request with 200 and 3000 bytes of value
        // 7, ignoring any Range header.
        HttpServer ignoresRange = HttpServer.create(new InetSocketAddress(BackendServer.HOST, 0), 0);
        ignoresRange.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 3000);
            byte[] body = new byte[3000];
            Arrays.fill(body, (byte) 7);
            ex.getResponseBody().write(body);
            ex.close();
        });
        ignoresRange.start();
        try {
            File apk = apk(app.getPackageName() + ".apk");
            archiveIs(apk, app.getPackageName(), OURS);
            download("http://" + BackendServer.HOST + ":" + ignoresRange.getAddress().getPort() + "/");
            // The file is presized to the 3000 bytes the probe reported before any body is
            // written.
            Looping.until("pre-sized file", () -> apk.length() == 3000);
            settle();
            // A first byte of 0, not 7, shows the 200 body was never written into the file.
            assertEquals(0, Files.readAllBytes(apk.toPath())[0]);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            ignoresRange.stop(0);
        }
    }
}
