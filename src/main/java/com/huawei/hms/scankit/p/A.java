package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.He6886228;

public class A {
    public static String a(Context context) {
        String tag = He6886228._se_v1("").intern();
        String networkType = "";
        if (null == context) {
            T.c(tag, He6886228._se_v1("").intern());
            return "";
        } else {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (0 != packageManager.checkPermission(He6886228._se_v1("").intern(), packageName)) {
                T.c(tag, He6886228._se_v1("").intern());
                return "";
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(He6886228._se_v1("").intern());
                if (null != connectivityManager) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (null != networkInfo && networkInfo.isConnected()) {
                        if (1 == networkInfo.getType()) {
                            networkType = He6886228._se_v1("").intern();
                        } else if (0 == networkInfo.getType()) {
                            String subtypeName = networkInfo.getSubtypeName();
                            T.b(tag, He6886228._se_v1("").intern() + subtypeName);
                            networkType = a(networkInfo.getSubtype(), subtypeName);
                        } else if (16 == networkInfo.getType()) {
                            networkType = He6886228._se_v1("").intern();
                            T.c(tag, He6886228._se_v1("").intern() + networkType);
                        }
                    }
                }

                return networkType;
            }
        }
    }

    public static String a(int subtype, String subtypeName) {
        String networkType = subtypeName;
        switch(subtype) {
        case 1:
        case 2:
        case 4:
        case 7:
        case 11:
            networkType = He6886228._se_v1("").intern();
            break;
        default:
            // an unmatched subtype name is returned unchanged, a matching one falls through
            if (!subtypeName.equalsIgnoreCase(He6886228._se_v1("").intern()) && !subtypeName.equalsIgnoreCase(He6886228._se_v1("").intern()) && !subtypeName.equalsIgnoreCase(He6886228._se_v1("").intern())) {
                break;
            }
        case 3:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 12:
        case 14:
        case 15:
            networkType = He6886228._se_v1("").intern();
            break;
        case 13:
            networkType = He6886228._se_v1("").intern();
        }

        return networkType;
    }
}
