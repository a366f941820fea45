/*
 * Drives the game/updater channel of a launched MainActivity. It checks install permission
 * queries, the APK install intent and its path checks, the mapping of orientation modes, and the
 * settings screen, reading started activities from the Robolectric shadow.
 */
package com.lanrirex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdaterChannelTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps the roots it parsed across tests, while each test has new directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply updater(String method, Object... keyValues) {
        return Reply.deliver(activity, "game/updater", method, keyValues);
    }

    /**
     * Creates any missing parent directories and an empty file, so the path points at something
     * that exists.
     */
    private File file(File dir, String path) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void canInstallPackagesAnswersThePackageManager() {
        // Robolectric reports false until the shadow package manager is told packages may be
        // installed.
        assertEquals(false, updater("canInstallPackages").value);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, updater("canInstallPackages").value);
    }

    @Test
    public void installApkOpensTheInstallerWithAContentUri() throws Exception {
        File apk = file(activity.getExternalFilesDir(null), "updates/game.APK");
        // Surrounding whitespace is trimmed and the upper-case .APK extension is accepted; the
        // external updates directory maps to the external_updates root of the file provider.
        assertEquals(true, updater("installApk", "path", " " + apk.getPath() + "\n").value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.lanrirex.game.fileprovider/external_updates/game.APK", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void installApkRejectsBadPaths() throws Exception {
        File files = activity.getFilesDir();
        // Blank or absent paths are invalid; a missing file or a non-apk file is an invalid apk; a
        // sibling directory whose name starts with updates, or a .. step out of it, is forbidden;
        // a NUL character makes the install fail.
        assertEquals("INVALID_PATH", updater("installApk", "path", "  ").code);
        assertEquals("INVALID_PATH", updater("installApk").code);
        assertEquals("INVALID_APK", updater("installApk", "path", new File(files, "updates/missing.apk").getPath()).code);
        assertEquals("INVALID_APK", updater("installApk", "path", file(files, "updates/game.zip").getPath()).code);
        assertEquals("FORBIDDEN_PATH", updater("installApk", "path", file(files, "updates2/game.apk").getPath()).code);
        assertEquals("FORBIDDEN_PATH", updater("installApk", "path", file(files, "updates/../game.apk").getPath()).code);
        assertEquals("INSTALL_FAILED", updater("installApk", "path", files + "/updates/bad\0.apk").code);
    }

    @Test
    public void setScreenOrientationMapsTheMode() {
        int[] orientations = new int[3];
        String[] modes = {"landscape", "portrait", "upside"};
        for (int i = 0; i < 3; i++) {
            updater("setScreenOrientation", "mode", modes[i]);
            orientations[i] = activity.getRequestedOrientation();
        }
        // landscape and portrait give the sensor-driven orientations 6 and 7, while an
        // unrecognised mode gives -1, unspecified.
        assertEquals("[6, 7, -1]", Arrays.toString(orientations));
    }

    @Test
    public void openInstallPermissionSettingsStartsTheSettingsScreen() {
        // The settings screen is opened for the app's own package.
        assertEquals(true, updater("openInstallPermissionSettings").value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", intent.getAction());
        assertEquals("package:com.lanrirex.game", intent.getDataString());
    }
}
