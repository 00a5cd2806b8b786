/*
 * Gathers device and app facts for usage reports: parseBundle turns a caller's Bundle into a
 * ReportConfig, small static getters read the OS version, model, network type, operator and a
 * reflected system property, and buildParamMap flattens a ReportEvent into an ordered key-value
 * map. The methods share no state and may be called in any order. Those taking a Context return a
 * fallback string instead of throwing when it is null. Every key, label and class name comes from
 * XorStringDecoder at run time and is interned.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class DeviceInfo
{
  public static final String TAG = "";
  
  /**
   * Returns a default ReportConfig for a null bundle. Otherwise it reads six entries: a missing
   * string key yields a null field, while a missing boolean key reads as false, as
   * Bundle.getBoolean does.
   */
  public static ReportConfig parseBundle(Context context, Bundle bundle)
  {
    if (bundle == null) {
      return new ReportConfig();
    }
    String packageName = bundle.getString(XorStringDecoder.decode("").intern());
    // Both null and empty count as absent. The context is dereferenced only on this path, so a
    // null context with a non-empty package name does not fail here.
    if ((packageName == null) || (packageName.equals("")))
    {
      // fall back to the caller's own package
      ReportLog.logWarn(TAG, XorStringDecoder.decode("").intern());
      packageName = context.getPackageName();
    }
    String appId = bundle.getString(XorStringDecoder.decode("").intern());
    String appVersion = bundle.getString(XorStringDecoder.decode("").intern());
    String serviceName = bundle.getString(XorStringDecoder.decode("").intern());
    // The primitive from getBoolean is boxed here and unboxed again when the config is built, so
    // the value passed on is never null.
    Boolean reportEnabled = Boolean.valueOf(bundle.getBoolean(XorStringDecoder.decode("").intern()));
    String transId = bundle.getString(XorStringDecoder.decode("").intern());
    return new ReportConfig(packageName, appId, appVersion, serviceName, reportEnabled.booleanValue(), transId);
  }
  
  public static String getOsVersion()
  {
    return Build.VERSION.RELEASE;
  }
  
  /**
   * Returns the decoded default label when the context is null, the permission is not granted or
   * there is no active network. Otherwise it returns a Wi-Fi label, or for mobile a label chosen
   * from the telephony network type, falling back to the raw subtype name.
   */
  public static String getNetworkType2(Context context)
  {
    String networkType = XorStringDecoder.decode("").intern();
    if (context == null) {
      return networkType;
    }
    NetworkInfo networkInfo = null;
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    // Without this permission the connectivity lookup is skipped and the default label is
    // returned.
    if (packageManager.checkPermission(XorStringDecoder.decode("").intern(), packageName) != PackageManager.PERMISSION_GRANTED) {
      return networkType;
    }
    String serviceName = XorStringDecoder.decode("").intern();
    try
    {
      networkInfo = ((ConnectivityManager)context.getSystemService(serviceName)).getActiveNetworkInfo();
    }
    catch (SecurityException e)
    {
      // A SecurityException leaves networkInfo null, so neither branch below runs and the default
      // label is returned.
      ReportLog.logWarn(TAG, XorStringDecoder.decode("").intern());
    }
    // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; any other type keeps the
    // default label.
    if ((networkInfo != null) && (networkInfo.getType() == 1))
    {
      networkType = XorStringDecoder.decode("").intern();
    }
    else if ((networkInfo != null) && (networkInfo.getType() == 0))
    {
      // The subtype name is kept as the candidate result for the switch's default branch.
      networkType = networkInfo.getSubtypeName();
      // map the telephony network type to a generation label
      switch (((TelephonyManager)context.getSystemService(XorStringDecoder.decode("").intern())).getNetworkType())
      {
      // Codes 1, 2, 4, 7 and 11 return one shared label at once.
      case 1: 
      case 2: 
      case 4: 
      case 7: 
      case 11: 
        return XorStringDecoder.decode("").intern();
      // These codes break out to the assignment after the switch, so they all share the label set
      // there.
      case 3: 
      case 5: 
      case 6: 
      case 8: 
      case 9: 
      case 10: 
      case 12: 
      case 14: 
      case 15: 
        break;
      // Code 13, TelephonyManager.NETWORK_TYPE_LTE, returns its own label.
      case 13: 
        return XorStringDecoder.decode("").intern();
      default: 
        // An unlisted code keeps the subtype name unless it matches one of three decoded names,
        // ignoring case. A match instead gets the label assigned after the switch.
        if ((!networkType.equalsIgnoreCase(XorStringDecoder.decode("").intern()))
            && (!networkType.equalsIgnoreCase(XorStringDecoder.decode("").intern()))
            && (!networkType.equalsIgnoreCase(XorStringDecoder.decode("").intern()))) {
          return networkType;
        }
        break;
      }
      // Reached by the breaking codes and by matching subtype names; it overwrites the subtype
      // name.
      networkType = XorStringDecoder.decode("").intern();
    }
    return networkType;
  }
  
  public static String getEmptyValue()
  {
    return "";
  }
  
  /**
   * Returns an empty string for a null context, otherwise whatever
   * TelephonyManager.getNetworkOperator reports.
   */
  public static String getNetworkOperator2(Context context)
  {
    if (context == null) {
      return "";
    }
    return ((TelephonyManager)context.getSystemService(XorStringDecoder.decode("").intern())).getNetworkOperator();
  }
  
  public static String getDeviceModel()
  {
    return Build.MODEL;
  }
  
  /**
   * A missing class or method yields null. Any other failure yields an empty string, for example
   * an exception from the invoked method or a result that is not a String. Callers therefore see
   * two different failure values.
   */
  public static String getSystemProperty()
  {
    String className = XorStringDecoder.decode("").intern();
    try
    {
      // invoke a static String getter of the named class through reflection
      Class<?> propertyClass = Class.forName(className);
      String methodName = XorStringDecoder.decode("").intern();
      Method getter = propertyClass.getDeclaredMethod(methodName, String.class);
      Object[] arguments = new Object[1];
      String key = XorStringDecoder.decode("").intern();
      arguments[0] = key;
      // The class object is passed as the receiver, which Method.invoke ignores for a static
      // method; the array supplies the single String argument.
      return (String)getter.invoke(propertyClass, arguments);
    }
    catch (ClassNotFoundException | NoSuchMethodException e)
    {
      return null;
    }
    catch (Exception e)
    {
      return "";
    }
  }
  
  public static String getDefaultValue()
  {
    return XorStringDecoder.decode("").intern();
  }
  
  /**
   * Copies twenty ReportEvent getters into a LinkedHashMap under decoded keys. Iteration follows
   * the order of these puts, and a null getter result is stored as a null value.
   */
  public static LinkedHashMap<String, String> buildParamMap(ReportEvent event)
  {
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    String value = event.getAppPackage();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getAppVersion();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getSdkVersion();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getServiceName();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getApiName();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getResult();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getCostTime();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getCallTime();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getTransId();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getOsVersion();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getNetworkType();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getDeviceModel();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getDeviceBrand();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getErrorCode();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getErrorMessage();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getScanType();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getSceneType();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getNetworkOperator();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getCountry();
    map.put(XorStringDecoder.decode("").intern(), value);
    value = event.getExtraInfo();
    map.put(XorStringDecoder.decode("").intern(), value);
    return map;
  }
}
