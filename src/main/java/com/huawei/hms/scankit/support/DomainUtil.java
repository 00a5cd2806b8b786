package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.XorStringDecoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class DomainUtil {

    /**
     * Define the trusted domain names.
     */
    public static final String[] trustedDomains = {
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern()
    };

    /**
     * The method is used to get suffix string of the url
     *
     * @param url  The input of url
     * @param size Number of suffix strings to be returned
     * @return String suffix string of the url
     */
    public static String getLastDomainParts(String url, int size) {
        if (TextUtils.isEmpty(url) || size <= 0) {
            ReportLog.logDebug(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return url;
        }

        String[] urlParts = url.split(XorStringDecoder.decode("").intern());
        if (urlParts.length < size) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(urlParts[urlParts.length - size]);
        for (int i = 1; i < size; ++i) {
            stringBuffer = stringBuffer.append(XorStringDecoder.decode("").intern())
                    .append(urlParts[urlParts.length - size + i]);
        }

        return stringBuffer.toString();
    }

    /**
     * The method is used to check the url is trusted domains
     * (If the url belongs to trusted domain list)
     *
     * @param url The input of url
     * @return Boolean The value whether the url belongs to trusted domain list
     */
    public static boolean isTrustedDomain(String url) {
        if (DebugText.DEBUG) {
            return true;
        }
        for (String trustedDomain : trustedDomains) {
            if (matchesDomainSuffix(url, trustedDomain, 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The method is used to check whole domain or sub domain(xx.yy.zz)
     *
     * @param url       The input of url
     * @param domain    The trusted domain name
     * @param partCount Number of suffix strings to be checked
     * @return Boolean The domain is matching or not
     */
    public static boolean matchesDomainSuffix(String url, String domain, int partCount) {
        String host = getHost2(url);
        String model = XorStringDecoder.decode("").intern();

        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            ReportLog.logError(model, XorStringDecoder.decode("").intern());
            return false;
        }
        String tld = getLastDomainParts(host, partCount);
        if (TextUtils.isEmpty(tld)) {
            ReportLog.logError(model, XorStringDecoder.decode("").intern());
            return false;
        }

        if (domain.equals(ConfigProvider.getInstance().encrypt(host))) {
            return true;
        }
        if (!domain.equals(ConfigProvider.getInstance().encrypt(tld))) {
            return false;
        }
        try {
            String sld = host.substring(0, host.length() - tld.length());
            if (!sld.endsWith(XorStringDecoder.decode("").intern())) {
                return false;
            }
            return sld.matches(XorStringDecoder.decode("").intern());
        } catch (IndexOutOfBoundsException e) {
            ReportLog.logError(model,
                    LogBuilder.create(XorStringDecoder.decode("").intern()).append(e.getMessage()).toString());
        } catch (Exception e) {
            ReportLog.logError(model,
                    LogBuilder.create(XorStringDecoder.decode("").intern()).append(e.getMessage()).toString());
        }

        return false;
    }

    /**
     * The method is used to get host of url
     *
     * @param url The input of url
     * @return String The host of the url
     */
    public static String getHost2(String url) {
        String model = XorStringDecoder.decode("").intern();
        // 如果为空，直接返回URL
        if (TextUtils.isEmpty(url)) {
            ReportLog.logDebug(model, XorStringDecoder.decode("").intern());
            return url;
        }
        // 解析URL对象,读取Host
        try {
            if (URLUtil.isNetworkUrl(url)) {
                if (!url.toLowerCase(Locale.US).startsWith(XorStringDecoder.decode("").intern())) {
                    return new URI(url).getHost();
                }
            }
            ReportLog.logError(model, XorStringDecoder.decode("").intern());
        } catch (URISyntaxException e) {
            ReportLog.logError(model,
                    LogBuilder.create(XorStringDecoder.decode("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }
}
