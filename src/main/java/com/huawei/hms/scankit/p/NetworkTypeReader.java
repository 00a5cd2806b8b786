/*
 * Labels the device's active network for reporting. read() returns an empty string when there is
 * no context, when the permission check fails or when no network is connected. Otherwise it labels
 * Wi-Fi, mobile and type-16 connections, and for mobile it hands the subtype to mobileType, which
 * groups the radio subtype codes.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.XorStringDecoder;

public class NetworkTypeReader {
    public static String read(Context context) {
        String tag = XorStringDecoder.decode("").intern();
        String networkType = "";
        if (null == context) {
            ReportLog.warn(tag, XorStringDecoder.decode("").intern());
            return "";
        } else {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // checkPermission returns 0 (PERMISSION_GRANTED) only when the permission is granted;
            // any other result logs a warning and returns an empty string.
            if (0 != packageManager.checkPermission(XorStringDecoder.decode("").intern(), packageName)) {
                ReportLog.warn(tag, XorStringDecoder.decode("").intern());
                return "";
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(XorStringDecoder.decode("").intern());
                if (null != connectivityManager) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // An absent or disconnected active network leaves the label empty.
                    if (null != networkInfo && networkInfo.isConnected()) {
                        // Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; any type
                        // other than these and 16 returns the empty label.
                        if (1 == networkInfo.getType()) {
                            networkType = XorStringDecoder.decode("").intern();
                        } else if (0 == networkInfo.getType()) {
                            String subtypeName = networkInfo.getSubtypeName();
                            ReportLog.info(tag, XorStringDecoder.decode("").intern() + subtypeName);
                            networkType = mobileType(networkInfo.getSubtype(), subtypeName);
                        } else if (16 == networkInfo.getType()) {
                            networkType = XorStringDecoder.decode("").intern();
                            ReportLog.warn(tag, XorStringDecoder.decode("").intern() + networkType);
                        }
                    }
                }

                return networkType;
            }
        }
    }

    /**
     * Maps a mobile subtype code to one of three decoded labels. For codes outside the listed
     * groups, subtypeName must be non-null, because equalsIgnoreCase is called on it. Such a name
     * comes back unchanged unless it matches one of three decoded names.
     */
    public static String mobileType(int subtype, String subtypeName) {
        String networkType = subtypeName;
        switch(subtype) {
        case 1:
        case 2:
        case 4:
        case 7:
        case 11:
            networkType = XorStringDecoder.decode("").intern();
            break;
        default:
            // an unmatched subtype name is returned unchanged, a matching one falls through
            if (!subtypeName.equalsIgnoreCase(XorStringDecoder.decode("").intern()) && !subtypeName.equalsIgnoreCase(XorStringDecoder.decode("").intern()) && !subtypeName.equalsIgnoreCase(XorStringDecoder.decode("").intern())) {
                break;
            }
        // This group is reached by these codes and also by fall-through from default.
        case 3:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 12:
        case 14:
        case 15:
            networkType = XorStringDecoder.decode("").intern();
            break;
        // Code 13 gets its own label; as the last case it needs no break.
        case 13:
            networkType = XorStringDecoder.decode("").intern();
        }

        return networkType;
    }
}
