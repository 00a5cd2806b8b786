/*
 * Runs a complete install from onCreate and closes without showing any UI. It reads an APK path
 * and a package name from the launch intent and opens a full-install PackageInstaller session. It
 * copies the file into that session and commits it with a broadcast PendingIntent aimed back at
 * this app. Any IOException or runtime failure during setup, copy or commit is logged and reported
 * through ApkInstaller.reportEvent(4, -10003). The activity finishes in every case.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.download.ApkInstaller;
import com.huawei.updatesdk.intent.wrap.SafeIntentReader;
import com.huawei.updatesdk.log.SdkLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the downloaded package to the system installer through a PackageInstaller session.
 */
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntentReader intent = SafeIntentReader.wrap(getIntent());
        String apkPath = intent.getStringExtra(XorStringDecoder.decode("").intern());
        String packageName = intent.getStringExtra(XorStringDecoder.decode("").intern());
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        // MODE_FULL_INSTALL installs the whole package. setAppPackageName ties the session to the
        // package name taken from the intent.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        try {
            int sessionId = installer.createSession(params);
            // try-with-resources releases this session handle once commit returns or an exception
            // escapes.
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkPath);
                     OutputStream out = session.openWrite(XorStringDecoder.decode("").intern(), 0, -1)) {
                    // Copies in 8 KB chunks until read returns -1. Only the bytes actually read
                    // are written, so a short last chunk is not padded.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // fsync must run while out is still open, inside the inner try, so the bytes
                    // are on storage before commit.
                    session.fsync(out);
                }
                Intent status = new Intent().setPackage(getPackageName());
                // The session id doubles as the request code, giving each session its own
                // PendingIntent. FLAG_MUTABLE lets the installer add its status extras to this
                // broadcast, which is limited to this app's package.
                PendingIntent pending = PendingIntent.getBroadcast(this, sessionId, status, PendingIntent.FLAG_MUTABLE);
                session.commit(pending.getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
            ApkInstaller.reportEvent(4, -10003);
        }
        // Reached after success and after a logged failure alike. The install result itself
        // arrives later through the broadcast.
        finish();
    }
}
