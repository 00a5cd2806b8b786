/*
 * Static helpers that match package and process names against separator-split lists in CoreState,
 * and that find the packages of running processes. listProcessPackages walks numbered directories
 * and reads each process name via readProcessName and readFile. It keeps, without duplicates, the
 * names that parsePackageName accepts as installed non-system or updated system apps.
 * listPackagesForOldSdk runs that scan only below API 28.
 */
package com.igexin.push.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class ProcessPackageUtils {
    private static final String EMPTY = "";

    /**
     * First tries one pid-formatted path and trims the result. If that gives nothing or throws, it
     * reads a second path, takes the second split field and strips two substrings from it. All
     * errors are swallowed, so the method returns null or empty when both reads fail.
     */
    private static String readProcessName(int pid) {
        String processName = null;
        try {
            processName = readFile(String.format(XorStringDecoder.decode("").intern(), new Object[]{Integer.valueOf(pid)})).trim();
        } catch (Exception e) {
        }
        try {
            if (TextUtils.isEmpty(processName)) {
                return readFile(String.format(XorStringDecoder.decode("").intern(), new Object[]{Integer.valueOf(pid)}))
                        .split(XorStringDecoder.decode("").intern())[1]
                        .replace(XorStringDecoder.decode("").intern(), EMPTY)
                        .replace(XorStringDecoder.decode("").intern(), EMPTY);
            }
        } catch (Exception e) {
        }
        return processName;
    }

    /**
     * Returns true only if the named class loads; an exception gives false.
     */
    public static boolean isClassAvailable() {
        try {
            Class.forName(XorStringDecoder.decode("").intern());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each rule is split into fields, and field 0 must equal the current package, ignoring case. A
     * 3-field rule matches when field 1 is not "true". A 4-field rule matches when field 1 equals
     * packageName and field 2 is not "true". Boolean.parseBoolean reads any text other than "true"
     * (in any case) as false, so a malformed flag also matches.
     */
    public static boolean matchesRule(String packageName) {
        boolean empty = TextUtils.isEmpty(CoreState.excludeRules);
        String logMessage = XorStringDecoder.decode("").intern();
        if (empty) {
            AppLog.log(logMessage);
            return false;
        }
        String[] rules = CoreState.excludeRules.split(XorStringDecoder.decode("").intern());
        if (rules.length == 0) {
            AppLog.log(logMessage);
            return false;
        }
        String currentPackage = CoreState.currentPackage;
        if (TextUtils.isEmpty(currentPackage)) {
            return false;
        }
        AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(currentPackage)));
        // The first matching rule wins; rules with other field counts are skipped, and no match
        // gives false.
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule)) {
                String[] parts = rule.split(XorStringDecoder.decode("").intern());
                if (currentPackage.equalsIgnoreCase(parts[0])) {
                    if (parts.length == 3) {
                        if (!Boolean.parseBoolean(parts[1])) {
                            return true;
                        }
                    } else if (parts.length == 4) {
                        String target = parts[1];
                        boolean parseBoolean = Boolean.parseBoolean(parts[2]);
                        if (packageName.equals(target) && !parseBoolean) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if any element of list exactly equals one of the split CoreState.packageNames.
     * A null or empty list gives false.
     */
    public static boolean containsAny(List<String> list) {
        if (list != null && !list.isEmpty()) {
            if (!TextUtils.isEmpty(CoreState.packageNames)) {
                List packages = Arrays.asList(CoreState.packageNames.split(XorStringDecoder.decode("").intern()));
                for (String name : list) {
                    if (packages.contains(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive substring test of CoreState.processName against each keyword. Any
     * throwable, for example from a null field, yields false. An empty keyword matches every name.
     */
    public static boolean isProcessExcluded() {
        try {
            for (String keyword : CoreState.processKeywords.split(XorStringDecoder.decode("").intern())) {
                if (CoreState.processName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the split list.
     */
    public static boolean isInList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(CoreState.packageNames)) {
            return false;
        }
        String[] packages = CoreState.packageNames.split(XorStringDecoder.decode("").intern());
        int length = packages.length;
        for (int i = 0; i < length; i++) {
            if (packageName.equals(packages[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first listed package that the PackageManager knows.
     */
    public static boolean hasInstalledApp() {
        if (!TextUtils.isEmpty(CoreState.packageNames)) {
            for (String name : CoreState.packageNames.split(XorStringDecoder.decode("").intern())) {
                if (isPackageInstalled(name)) {
                    AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(name)
                            .append(XorStringDecoder.decode("").intern()).toString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for unknown packages, which maps to false here.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            CoreState.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Returns the package of a process name if it belongs to a non-system or updated system app. */
    private static String parsePackageName(String name) {
        // The name must match the pattern and avoid three prefixes. Text from the separator onward
        // is cut off before the PackageManager lookup.
        if (Pattern.compile(XorStringDecoder.decode("").intern()).matcher(name).find()
                && !name.startsWith(XorStringDecoder.decode("").intern())
                && !name.startsWith(XorStringDecoder.decode("").intern())
                && !name.startsWith(XorStringDecoder.decode("").intern())) {
            String separator = XorStringDecoder.decode("").intern();
            if (name.contains(separator)) {
                name = name.split(separator)[0];
            }
            try {
                int flags = CoreState.appContext.getPackageManager().getPackageInfo(name, 0).applicationInfo.flags;
                // Example: flags 0x81 (system plus updated) returns the name. Flags 0x1 alone
                // returns null, and unknown packages also give null.
                if ((flags & 1) == 0 || (flags & 128) != 0) {
                    return name;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }

    public static List<String> listProcessPackages() {
        List<String> packages = new ArrayList<>();
        // Accepts only directories whose names parse as an integer of at least 2000; non-numeric
        // names fail parseInt and are rejected.
        for (File dir : new File(XorStringDecoder.decode("").intern()).listFiles(new FileFilter() {
            @Override
            public final boolean accept(File file) {
                try {
                    int pid = Integer.parseInt(file.getName());
                    if (file.isDirectory() && pid >= 2000) {
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        })) {
            try {
                String packageName = readProcessName(Integer.parseInt(dir.getName()));
                if (!TextUtils.isEmpty(packageName)) {
                    packageName = parsePackageName(packageName);
                }
                // Several processes of one app add its package once, in first-seen order.
                if (!TextUtils.isEmpty(packageName) && !packages.contains(packageName)) {
                    packages.add(packageName);
                }
            } catch (Exception e) {
            }
        }
        return packages;
    }

    /**
     * Appends the separator after every line. Any read error returns null, and both readers are
     * closed in finally.
     */
    private static String readFile(String filePath) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder builder = new StringBuilder();
            fileReader = new FileReader(filePath);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line).append(XorStringDecoder.decode("").intern());
            }
            // trims the last two characters
            if (builder.length() > 2) {
                // Example: a builder of length 10 yields its first 8 characters; a length of 2 or
                // less is returned whole.
                return builder.substring(0, builder.length() - 2);
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static List<String> listPackagesForOldSdk() {
        // API 28 (Android 9) and above skip the scan and get an immutable empty list.
        if (Build.VERSION.SDK_INT < 28) {
            List<String> listProcessPackages = listProcessPackages();
            AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(Build.VERSION.SDK_INT)
                    .append(XorStringDecoder.decode("").intern()).append(listProcessPackages.toString()).toString());
            return listProcessPackages;
        }
        List<String> emptyList = Collections.emptyList();
        return emptyList;
    }
}
