/*
 * Answers platform method calls for two channels, selected by kind. Kind 0 serves only
 * getAssetRoot. Any other kind handles install-permission checks, opening the system installer for
 * a downloaded APK, and the requested screen orientation. Every branch ends with one success,
 * error or notImplemented reply on the MethodResult.
 */
package app.platform;

import calls.MethodCall;
import calls.MethodCallHandler;
import results.MethodResult;

import checks.Checks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lanrirex.game.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Asset root, updater and screen orientation method handling. */
public final class UpdaterMethodHandler implements MethodCallHandler {
    /**
     * 0 selects the asset root handler; every other value selects the updater and orientation
     * handler.
     */
    public final int kind;
    public final MainActivity activity;

    public UpdaterMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        switch (kind) {
            case 0: {
                if (Checks.areEqual(call.method, "getAssetRoot")) {
                    // The app's external files directory is preferred; internal storage is used
                    // when external storage is unavailable.
                    File ext = activity.getExternalFilesDir(null);
                    String path;
                    if (ext == null || (path = ext.getAbsolutePath()) == null) {
                        path = activity.getFilesDir().getAbsolutePath();
                    }
                    result.success(path);
                } else {
                    result.notImplemented();
                }
                return;
            }
            default: {
                String method = call.method;
                if (method == null) {
                    result.notImplemented();
                    return;
                }
                // The hash narrows the name to one case, and the equals check inside still rejects
                // a different name that has the same hash.
                switch (method.hashCode()) {
                    case 114012600:
                        if (method.equals("canInstallPackages")) {
                            // Below API 26 there is no per-app install permission to check, so
                            // true is reported.
                            result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? activity.getPackageManager().canRequestPackageInstalls() : true);
                            return;
                        }
                        result.notImplemented();
                        return;
                    case 900412033:
                        if (method.equals("installApk")) {
                            String apkPath = (String) call.argument("path");
                            String rawPath = apkPath != null ? apkPath.trim() : null;
                            if (rawPath == null) {
                                rawPath = "";
                            }
                            // A missing or empty path argument is rejected before the file system
                            // is touched.
                            if (rawPath.length() == 0) {
                                result.error("INVALID_PATH", "APK path is empty", null);
                                return;
                            }
                            try {
                                // The canonical form resolves ".." segments and symbolic links, so
                                // the directory check below compares real locations, not the text
                                // the caller sent.
                                File apkFile = new File(rawPath).getCanonicalFile();
                                // The file must exist as a regular file and end in ".apk" in any
                                // letter case; Locale.ROOT keeps the lowercasing independent of
                                // the device language.
                                if (apkFile.isFile() && apkFile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    File ext = activity.getExternalFilesDir(null);
                                    File extUpdates = ext != null ? new File(ext, "updates").getCanonicalFile() : null;
                                    // Only two locations are accepted: "updates" under external
                                    // files when that storage exists, and "updates" under internal
                                    // files. Both are canonicalized the same way as the APK.
                                    File[] allowedDirs = {extUpdates, new File(activity.getFilesDir(), "updates").getCanonicalFile()};
                                    List<File> validDirs = new ArrayList<>();
                                    for (int dirIndex = 0; dirIndex < allowedDirs.length; dirIndex++) {
                                        File dir = allowedDirs[dirIndex];
                                        if (dir != null) {
                                            validDirs.add(dir);
                                        }
                                    }
                                    if (validDirs.isEmpty()) {
                                        result.error("FORBIDDEN_PATH", "APK must reside in app updates directory", null);
                                        return;
                                    }
                                    boolean underAllowedDir = false;
                                    int index = 0;
                                    while (true) {
                                        if (index >= validDirs.size()) {
                                            break;
                                        }
                                        File dir = validDirs.get(index);
                                        index++;
                                        // Because of the trailing separator, the prefix
                                        // ".../updates/" is not a leading part of a sibling path
                                        // such as ".../updates2/x.apk".
                                        String prefix = dir.getPath() + File.separator;
                                        String path = apkFile.getPath();
                                        if (path.startsWith(prefix)) {
                                            underAllowedDir = true;
                                            break;
                                        }
                                    }
                                    if (underAllowedDir) {
                                        // getUriForFile throws when the file is outside the paths
                                        // configured for that authority; that throw is reported as
                                        // INSTALL_FAILED below.
                                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        activity.startActivity(intent);
                                        result.success(Boolean.TRUE);
                                        return;
                                    }
                                    result.error("FORBIDDEN_PATH", "APK must reside in app updates directory", null);
                                    return;
                                }
                                result.error("INVALID_APK", "APK file not found: " + rawPath, null);
                                return;
                            } catch (Throwable e) {
                                Log.e("WobUpdater", "拉起 APK 安装器失败: " + e, e);
                                String msg = e.getMessage();
                                result.error("INSTALL_FAILED", msg == null ? e.toString() : msg, null);
                                return;
                            }
                        }
                        result.notImplemented();
                        return;
                    case 1012610434:
                        if (method.equals("setScreenOrientation")) {
                            String mode = (String) call.argument("mode");
                            // "landscape" maps to sensor landscape, "portrait" to sensor portrait,
                            // and any other value, including a missing mode, to unspecified.
                            activity.setRequestedOrientation(Checks.areEqual(mode, "landscape")
                                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                    : Checks.areEqual(mode, "portrait")
                                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            result.success(null);
                            return;
                        }
                        result.notImplemented();
                        return;
                    case 1927968995:
                        if (method.equals("openInstallPermissionSettings")) {
                            try {
                                // Below API 26 no settings screen is opened, yet the call still
                                // reports success.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    activity.startActivity(new Intent(
                                            "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                            Uri.parse("package:" + activity.getPackageName())
                                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                result.success(Boolean.TRUE);
                            } catch (Throwable e) {
                                Log.w("WobUpdater", "打开未知来源安装权限页失败: " + e);
                                result.error("OPEN_SETTINGS_FAILED", e.getMessage(), null);
                            }
                            return;
                        }
                        result.notImplemented();
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            }
        }
    }
}
