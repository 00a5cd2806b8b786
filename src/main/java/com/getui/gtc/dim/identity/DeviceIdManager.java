/*
 * Chooses one device-identifier source when the class loads, based on the upper-cased device
 * manufacturer, and exposes it through the static isSupported and fetchId gates. Both gates return
 * false or null when no source matched or appContext is unset. Sources come in three families:
 * bound remote services queried by one Binder transaction (BaseServiceProvider subclasses, via
 * ServiceConnector and RemoteServiceProxy), content-provider queries (ContentQueryProvider
 * subclasses) and a class loaded by name (ReflectiveProvider). For service sources,
 * IdProvider.isSupported performs the binding, so it must run before fetchId can return anything,
 * and the static fetchId also needs the initialized flag set. Identifiers, and for service and
 * content sources the availability results, are cached in static fields shared by all instances of
 * that family.
 */
package com.getui.gtc.dim.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DeviceIdManager instance;
    /**
     * Application context read by isSupported and fetchId; while it is null both return false or
     * null without touching the provider.
     */
    static Context appContext;
    private DeviceIdManager.ProviderMarker marker = null;
    static boolean enabled;
    /**
     * Must be true for fetchId to call the provider; isSupported does not check it.
     */
    static boolean initialized;
    /**
     * Chosen once in the static initializer; null when the manufacturer matches none of the known
     * names.
     */
    static final IdProvider provider;
    public static ThreadPoolExecutor executor;

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    static {
        // Pick the vendor-specific identifier provider by manufacturer
        IdProvider selected = null;
        // Upper-casing makes the match case-insensitive; the hashCode switch narrows to one
        // candidate and the equals check confirms it, since different strings can share a hash.
        String manufacturerName = Build.MANUFACTURER.toUpperCase();
        int index = -1;
        switch (manufacturerName.hashCode()) {
        case -2053026509:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 0;
            }
            break;
        case -1712043046:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 1;
            }
            break;
        case -1706170181:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 2;
            }
            break;
        case -1134767290:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 3;
            }
            break;
        case 89198:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 4;
            }
            break;
        case 2018896:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 5;
            }
            break;
        case 2255112:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 6;
            }
            break;
        case 2432928:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 7;
            }
            break;
        case 2634924:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 8;
            }
            break;
        case 68924490:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 9;
            }
            break;
        case 73239724:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 10;
            }
            break;
        case 77852109:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 11;
            }
            break;
        case 1670208650:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 12;
            }
            break;
        case 1972178256:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 13;
            }
            break;
        case 2141820391:
            if (manufacturerName.equals(XorStringDecoder.decode("").intern())) {
                index = 14;
            }
            break;
        default:
            break;
        }
        // Several indexes share a provider class, e.g. 0 and 4 both get PrimaryServiceProvider and
        // 2, 3 and 11 get ReflectiveProvider; index -1 (no match) falls to default and leaves
        // selected null.
        switch (index) {
        case 0:
        case 4:
            selected = new PrimaryServiceProvider();
            break;
        case 1:
            selected = new FallbackServiceProvider();
            break;
        case 2:
        case 3:
        case 11:
            selected = new ReflectiveProvider();
            break;
        case 5:
            selected = new TertiaryServiceProvider();
            break;
        case 6:
        case 8:
            selected = new UriProvider();
            break;
        case 7:
            selected = new SignatureHashProvider();
            break;
        case 9:
        case 13:
        case 14:
            selected = new AlternateServiceProvider();
            break;
        case 10:
            selected = new CursorFlagProvider();
            break;
        case 12:
            selected = new SecondaryServiceProvider();
            break;
        default:
            break;
        }
        provider = selected;
    }

    /**
     * Reports whether the chosen source is present on the device; any exception from the provider
     * is swallowed and reported as false.
     */
    static boolean isSupported() {
        boolean supported = false;
        try {
            if (appContext == null) {
                return false;
            } else if (provider == null) {
                return false;
            } else {
                supported = provider.isInstalled(appContext);
            }
        } catch (Throwable throwable) {

        }
        return supported;
    }

    /**
     * Returns null unless a context is set, a provider was chosen and initialized is true;
     * provider exceptions are swallowed and yield null. Service-backed providers only produce a
     * value after IdProvider.isSupported has bound their service.
     */
    static String fetchId() {
        String id = null;
        try {
            if (appContext == null) {
                return null;
            } else if (provider != null && initialized) {
                id = provider.fetchId(appContext);
            }
        } catch (Throwable throwable) {

        }
        return id;
    }

    /**
     * Contract per source: isInstalled checks presence, isSupported prepares access (binding for
     * service sources, a constant true otherwise), and fetchId returns the identifier or null or
     * empty.
     */
    interface IdProvider {
        boolean isInstalled(Context context);

        String fetchId(Context context);

        boolean isSupported(Context context);
    }

    public interface ProviderMarker {
    }

    /**
     * Turns the asynchronous bindService callback into a synchronous wait through a latch that
     * onServiceConnected counts down.
     */
    public static final class ServiceConnector implements ServiceConnection {
        private String descriptor;
        private CountDownLatch latch;
        private IBinder binder;
        RemoteServiceProxy remoteProxy;

        ServiceConnector(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        /**
         * Returns true at once if a proxy already exists. Otherwise it binds, waits at most one
         * second for onServiceConnected, then wraps whatever binder arrived; if none arrived in
         * time remoteProxy stays null while the result still reflects bindService. Exceptions give
         * false.
         */
        final boolean bind(Context context, Intent intent) {
            boolean success;
            if (context == null) {
                return false;
            } else if (remoteProxy != null) {
                return true;
            } else {
                try {
                    success = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    latch.await(1L, TimeUnit.SECONDS);
                    remoteProxy = RemoteServiceProxy.asInterface(binder, descriptor);
                    return success;
                } catch (Throwable throwable) {
                    return false;
                }
            }
        }

        /**
         * Stores the binder before counting down so the waiting bind call sees it once await
         * returns.
         */
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                this.binder = binder;
                latch.countDown();
            } catch (Throwable throwable2) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Clearing the proxy makes the next bind call rebind instead of returning true early,
            // and makes BaseServiceProvider.fetchId skip the transaction.
            remoteProxy = null;
            binder = null;
        }
    }

    /**
     * Content-provider source: it counts as available when the authority resolves, and the
     * identifier is one column of the first row returned by a query on a URI built from authority
     * and path.
     */
    public static class ContentQueryProvider implements DeviceIdManager.IdProvider {
        private String authority;
        private String path;
        /**
         * Static, so the result is shared by every instance of every subclass, while checked is
         * tracked per instance.
         */
        protected static boolean available;
        /**
         * Static identifier cache shared across all instances; an empty or null value triggers a
         * new query.
         */
        private static String cachedValue;
        protected boolean checked = false;
        String[] projection;

        public ContentQueryProvider(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        /**
         * The first call with a non-null context resolves the authority and caches the outcome; a
         * null context returns false without caching, so a later call retries.
         */
        public boolean isInstalled(Context context) {
            if (this.checked) {
                return available;
            } else if (context == null) {
                return false;
            } else {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    available = packageManager != null && (packageManager.resolveContentProvider(authority, 0) != null);
                } catch (Throwable throwable) {
                    available = false;
                }
                checked = true;
                return available;
            }
        }

        public String fetchId(Context context) {
            if (TextUtils.isEmpty(cachedValue)) {
                boolean success = false;
                Cursor cursor = null;
                // The URI is a fixed prefix, the authority, a fixed separator and the path,
                // concatenated in that order.
                Uri uri = Uri.parse(new StringBuilder(XorStringDecoder.decode("").intern()).append(authority).append(XorStringDecoder.decode("").intern()).append(path).toString());
                try {
                    // The projection field is passed in the selection-arguments position, with
                    // null projection and selection, so all columns come back.
                    cursor = context.getContentResolver().query(uri, null, null, projection, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // On an empty cursor moveToFirst fails and reading the column throws; the
                        // catch leaves success false, and the finally block then resets the cache
                        // to null.
                        cachedValue = cursor.getString(cursor.getColumnIndex(XorStringDecoder.decode("").intern()));
                    }
                    // A null cursor also counts as success, so cachedValue keeps what it held
                    // (null or empty) and the next call queries again.
                    success = true;
                } catch (Throwable throwable) {
                } finally {
                    // Closing in finally releases the cursor on both the success and the exception
                    // path.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (!success) {
                        cachedValue = null;
                    }
                }
            }
            return cachedValue;
        }

        public final boolean isSupported(Context context) {
            return true;
        }
    }

    /**
     * Content source that, when its authority does not resolve, falls back to a second URI whose
     * flag column must equal a fixed value for the source to count as available.
     */
    public static final class CursorFlagProvider extends DeviceIdManager.ContentQueryProvider {
        public CursorFlagProvider() {
            super(XorStringDecoder.decode("").intern(), "");
        }

        public final boolean isInstalled(Context context) {
            // super.isInstalled has already set checked and available; true short-circuits to
            // available, false triggers the fallback query.
            if (!super.isInstalled(context)) {
                Uri uri = Uri.parse(XorStringDecoder.decode("").intern());
                try {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{XorStringDecoder.decode("").intern()}, null);
                    if (cursor == null) {
                        // Returning here, or on an empty value below, leaves available false as
                        // the parent set it, so the next call runs the fallback query again.
                        return false;
                    }
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(XorStringDecoder.decode("").intern());
                    if (index >= 0) {
                        String value = cursor.getString(index);
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }
                        // Exact, case-sensitive comparison with the expected value; any other
                        // value marks the source unavailable.
                        available = XorStringDecoder.decode("").intern().equals(value);
                    } else {
                        available = false;
                    }
                } catch (Throwable throwable) {
                    // Query failures count as unavailable, and checked stays as the parent left
                    // it.
                    available = false;
                    return false;
                }
            } else {
                available = true;
            }
            checked = true;
            return available;
        }

        public final String fetchId(Context context) {
            // Sets the selection arguments before delegating because the parent's query reads this
            // field; without it the query runs with none.
            this.projection = new String[]{XorStringDecoder.decode("").intern()};
            return super.fetchId(context);
        }
    }

    /**
     * No action is set, so isSupported binds by package and component.
     */
    public static final class SecondaryServiceProvider extends BaseServiceProvider {
        public SecondaryServiceProvider() {
            super(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    null,
                    XorStringDecoder.decode("").intern());
        }

        /**
         * Overrides the transaction code fetchId sends: 2 instead of the default 1.
         */
        protected final int getSlot() {
            return 2;
        }
    }

    /**
     * No component name, so isSupported binds by package plus action.
     */
    public static final class AlternateServiceProvider extends BaseServiceProvider {
        public AlternateServiceProvider() {
            super(XorStringDecoder.decode("").intern(),
                    null,
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Thin Binder client: writes the interface token and string arguments, sends one transaction
     * and reads back a single string.
     */
    public static final class RemoteServiceProxy implements IInterface {
        private IBinder remote;
        private String descriptor;

        private RemoteServiceProxy(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        /**
         * A null binder gives null, which leaves ServiceConnector.remoteProxy unset. A
         * same-process binder whose local interface is already a RemoteServiceProxy is returned
         * as-is; any other binder gets a new wrapper.
         */
        static RemoteServiceProxy asInterface(IBinder remote, String descriptor) {
            if (remote == null) {
                return null;
            } else {
                IInterface proxy = remote.queryLocalInterface(descriptor);
                return (proxy instanceof RemoteServiceProxy) ? ((RemoteServiceProxy) proxy) : new RemoteServiceProxy(remote, descriptor);
            }
        }

        /**
         * Arguments are written in order but only when non-empty, so an omitted one shifts the
         * later ones forward; with data null the service reads data2 first. The code argument
         * selects the remote method. Any failure, including an exception the service reports
         * through readException, returns the empty string.
         */
        final String transact(String data, String data2, String data3, int code) {
            Parcel reply = Parcel.obtain();
            Parcel data2obj = Parcel.obtain();
            String s = "";
            try {
                data2obj.writeInterfaceToken(this.descriptor);
                if (!TextUtils.isEmpty(data)) {
                    data2obj.writeString(data);
                }
                if (!TextUtils.isEmpty(data2)) {
                    data2obj.writeString(data2);
                }
                if (!TextUtils.isEmpty(data3)) {
                    data2obj.writeString(data3);
                }
                this.remote.transact(code, data2obj, reply, 0);
                reply.readException();
                s = reply.readString();
            } catch (Throwable throwable) {
            } finally {
                // Both parcels are recycled on every path; recycle errors are ignored so the
                // return value is unaffected.
                try {
                    data2obj.recycle();
                    reply.recycle();
                } catch (Exception ex) {
                }
            }
            return s;
        }

        public final IBinder asBinder() {
            return this.remote;
        }
    }

    /**
     * No action is set, so isSupported binds by package and component.
     */
    public static final class PrimaryServiceProvider extends BaseServiceProvider {
        public PrimaryServiceProvider() {
            super(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    null,
                    XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Service source that also sends the caller's package name, a hex digest of its signing
     * certificate and a fixed key as the three transaction arguments.
     */
    public static final class SignatureHashProvider extends BaseServiceProvider {
        private String cachedPackage;
        private String cachedSignature;

        public SignatureHashProvider() {
            super(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
        }

        protected final String getDeviceKey() {
            return XorStringDecoder.decode("").intern();
        }

        /**
         * Caches the package name in the instance so later calls skip the Context lookup.
         */
        protected final String getPackageName(Context context) {
            if (TextUtils.isEmpty(cachedPackage)) {
                cachedPackage = context.getPackageName();
            }
            return cachedPackage;
        }

        /**
         * Digests this app's first signing certificate with the algorithm named by the constant,
         * hex-encodes the digest and caches it. With no signatures or any exception it returns the
         * previous value, possibly null, and the next call tries again.
         */
        protected final String getSignatureHash(Context context) {
            if (TextUtils.isEmpty(cachedSignature)) {
                try {
                    cachedPackage = getPackageName(context);
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(cachedPackage, PackageManager.GET_SIGNATURES);
                    if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                        byte[] rawCertBytes = packageInfo.signatures[0].toByteArray();
                        MessageDigest md = MessageDigest.getInstance(XorStringDecoder.decode("").intern());
                        byte[] certDigest = md.digest(rawCertBytes);
                        // Hex-encode the certificate digest
                        StringBuilder hexBuilder = new StringBuilder();
                        for (byte b : certDigest) {
                            // OR with 0x100 forces three hex digits, so substring(1, 3) yields two
                            // with a leading zero: byte 0x0A becomes 0x10A, "10a", then "0a"; byte
                            // -1 becomes 0x1FF, "1ff", then "ff".
                            hexBuilder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        cachedSignature = hexBuilder.toString();
                    }
                } catch (Throwable t) {
                }
            }
            return cachedSignature;
        }
    }

    public static final class FallbackServiceProvider extends BaseServiceProvider {
        public FallbackServiceProvider() {
            super(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    null,
                    XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Source backed by a class loaded by name; isInstalled must succeed first because it stores
     * the class that fetchId instantiates.
     */
    public static final class ReflectiveProvider implements DeviceIdManager.IdProvider {
        /**
         * Static cache shared by all instances; empty or null triggers a new reflective call.
         */
        private static String cachedId;
        private Class providerClass = null;

        public final boolean isInstalled(Context context) {
            try {
                this.providerClass = Class.forName(XorStringDecoder.decode("").intern());
                return true;
            } catch (Throwable ex) {
                return false;
            }
        }

        public final String fetchId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object instance = this.providerClass.newInstance();
                    Method method = this.providerClass.getMethod(XorStringDecoder.decode("").intern(), Context.class);
                    // Objects.toString with a null default keeps a null result null instead of the
                    // string "null". If isInstalled never ran, providerClass is null, and the
                    // catch turns the resulting exception into null.
                    cachedId = Objects.toString(method.invoke(instance, context), null);
                } catch (Throwable ex) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        public final boolean isSupported(Context context) {
            return true;
        }
    }

    public static final class TertiaryServiceProvider extends BaseServiceProvider {
        public TertiaryServiceProvider() {
            super(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
        }

        protected final int getSlot() {
            return 2;
        }
    }

    /**
     * Plain content source using the parent's lookup with no selection arguments.
     */
    public static final class UriProvider extends DeviceIdManager.ContentQueryProvider {
        public UriProvider() {
            super(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Shared base for service sources: isInstalled checks the target package's version,
     * isSupported binds the service, and fetchId runs one transaction. Its arguments come from the
     * getPackageName, getSignatureHash and getDeviceKey hooks, all null here so only the interface
     * token is sent, and its code comes from getSlot.
     */
    static class BaseServiceProvider implements DeviceIdManager.IdProvider {
        private String packageName;
        private String componentName;
        private String action;
        private String descriptor;
        private ServiceConnector binder;
        /**
         * One static latch for all service providers; once the first connection counts it down,
         * later bind calls return from await without waiting.
         */
        private static final CountDownLatch latch = new CountDownLatch(1);
        /**
         * These static fields are shared by every subclass, so the first identifier or
         * availability result found by one instance is what all instances return.
         */
        private static String cachedId;
        private static boolean installed;
        private static boolean checked;

        public BaseServiceProvider(String packageName, String componentName, String action, String descriptor) {
            this.packageName = packageName;
            this.componentName = componentName;
            this.action = action;
            this.descriptor = descriptor;
        }

        protected String getDeviceKey() {
            return null;
        }

        /**
         * On API 28 and later it returns getLongVersionCode() >= 1 directly without caching, so
         * the lookup repeats on each call; below 28 it caches versionCode > 0. A missing package
         * throws and returns false uncached, while a null context or empty package name caches
         * false.
         */
        public boolean isInstalled(Context context) {
            if (checked) {
                return installed;
            }
            boolean available = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo pi;
                try {
                    PackageManager pm = context.getPackageManager();
                    pi = pm.getPackageInfo(packageName, 0);
                    if (Build.VERSION.SDK_INT >= 28) {
                        return pi != null && (pi.getLongVersionCode() >= 1L);
                    }
                } catch (Throwable ex) {
                    return false;
                }
                available = pi != null && (pi.versionCode > 0);
            }
            installed = available;
            checked = true;
            return installed;
        }

        protected int getSlot() {
            return 1;
        }

        /**
         * Transacts only while no identifier is cached and a connected proxy exists; otherwise it
         * returns the cache, possibly null. A non-empty reply is cached and the service unbound,
         * so later calls return the cache. An empty reply from a failed transaction leaves the
         * cache empty, so the next call tries again.
         */
        public String fetchId(Context context) {
            if (TextUtils.isEmpty(cachedId) && binder != null  && binder.remoteProxy != null) {
                try {
                    cachedId = binder.remoteProxy.transact(getPackageName(context), getSignatureHash(context), getDeviceKey(), getSlot());
                    if (!TextUtils.isEmpty(cachedId)) {
                        if (binder != null) {
                            context.unbindService(binder);
                        }
                    }
                } catch (Throwable ex) {
                }
                return cachedId;
            }
            return cachedId;
        }

        protected String getPackageName(Context context) {
            return null;
        }

        protected String getSignatureHash(Context context) {
            return null;
        }

        /**
         * Builds the intent with an exact component when componentName is set, else just the
         * package, adds the action when set, then binds and waits through ServiceConnector. The
         * connector is created once and reused, so repeat calls return true at once while its
         * proxy is alive.
         */
        public boolean isSupported(Context context) {
            if (context == null) {
                return false;
            } else if (TextUtils.isEmpty(packageName)) {
                return false;
            } else {
                if (binder == null) {
                    binder = new ServiceConnector(descriptor, latch);
                }
                Intent intent = new Intent();
                if (TextUtils.isEmpty(componentName)) {
                    intent.setPackage(packageName);
                } else {
                    intent.setComponent(new ComponentName(packageName, componentName));
                }
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                return binder.bind(context, intent);
            }
        }
    }
}
