/*
 * Static helpers that map notification UI elements to resource ids in the host app. Each method
 * fetches the ResourceFinder singleton and passes it a decoded resource name and type, so the
 * lookup runs against the package of the given context. Only getFlymeIconResId chooses among
 * names, first by the Flyme version from MzSystemUtils and then, when that version is not 1 to 8,
 * by screen density. A result of 0 means the resource was not found.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIds {

	public static int getPushIconResId(Context context) {
		// The caller's context is used as given, not converted to an application context, and it
		// goes both to the singleton and to the lookup.
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);
		// The first decoded string is the resource name and the second its type, matching the
		// parameter order of findResourceId.
		return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
	}

	public static int getLargeIconResId(Context context) {
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);
		return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
	}
	
	public static int getFlymeIconResId(Context context) {
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);

		// Versions 1 to 6 share one icon name, while 7 and 8 each get their own; 0, negative
		// values or anything above 8, such as 9, fall through to the density check.
		int flymeVersion = MzSystemUtils.getFlymeVersion();
		String iconName;
		String iconType = XorStringDecoder.decode("").intern();

		if (flymeVersion > 0 && flymeVersion <= 6) {
			iconName = XorStringDecoder.decode("").intern();
		} else if (flymeVersion == 7) {
			iconName = XorStringDecoder.decode("").intern();
		} else if (flymeVersion == 8) {
			iconName = XorStringDecoder.decode("").intern();
		} else {
			// unknown Flyme version: pick the icon by screen density
			String density = String.valueOf(appContext.getResources().getDisplayMetrics().density);
			// The density float is cut to three characters before it is compared with the decoded
			// strings: 2.625 becomes "2.625" and then "2.6", while 3.0 stays "3.0".
			if (density.length() > 3) {
				density = density.substring(0, 3);
			}

			// Four density strings select one icon name, a fifth selects another, and any other
			// density gets the default name.
			if (XorStringDecoder.decode("").intern().equals(density)
					|| XorStringDecoder.decode("").intern().equals(density)
					|| XorStringDecoder.decode("").intern().equals(density)
					|| XorStringDecoder.decode("").intern().equals(density)) {
				iconName = XorStringDecoder.decode("").intern();
			} else if (XorStringDecoder.decode("").intern().equals(density)) {
				iconName = XorStringDecoder.decode("").intern();
			} else {
				iconName = XorStringDecoder.decode("").intern();
			}
		}

		// Every branch sets iconName, and the same type string is used for all of them.
		return finder.findResourceId(appContext, iconName, iconType);
	}

	public static int getSmallIconResId(Context context) {
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);
		return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
	}
	
	/**
	 * Like the other single-name helpers, this returns whatever id the host app defines under the
	 * fixed name and type, or 0 if it defines none.
	 */
	public static int getStatusBarIconResId(Context context) {
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);

		return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
	}

	public static int getAppIconResId(Context context) {
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);

		return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
	}

	public static int getActionIconResId(Context context) {
		Context appContext = context;
		ResourceFinder finder = ResourceFinder.getInstance(appContext);

		return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
	}
	
	public static int getNotificationBgResId(Context context) {
        Context appContext = context;
        ResourceFinder finder = ResourceFinder.getInstance(appContext);

        return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
    }

    public static int getNotificationTextResId(Context context) {
        Context appContext = context;
        ResourceFinder finder = ResourceFinder.getInstance(appContext);

        return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
    }

    public static int getButtonResId(Context context) {
        Context appContext = context;
        ResourceFinder finder = ResourceFinder.getInstance(appContext);

        return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
    }
    
    public static int getDividerResId(Context context) {
        Context appContext = context;
        ResourceFinder finder = ResourceFinder.getInstance(appContext);

        return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
    }

    /**
     * Returns 0 when the host app has no matching resource, because getIdentifier reports a
     * missing resource that way instead of throwing.
     */
    public static int getLayoutResId(Context context) {
        Context appContext = context;
        ResourceFinder finder = ResourceFinder.getInstance(appContext);

        return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
    }

    public static int getStyleResId(Context context) {
        Context appContext = context;
        ResourceFinder finder = ResourceFinder.getInstance(appContext);

        return finder.findResourceId(appContext, XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
    }
}
