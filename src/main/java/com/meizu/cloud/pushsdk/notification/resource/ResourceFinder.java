/*
 * Looks up resource ids by name and type in the calling app's package, logging each request,
 * through one lazily created shared instance.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceFinder {
	private static ResourceFinder instance;

	private AssetManager assets;

	private ResourceFinder(Context context) {
		initAssets(context);
	}

	/**
	 * get a singleton instance
	 */
	public static ResourceFinder getInstance(Context context) {
		// Created on the first call only; later calls ignore their context argument and return the
		// same object.
		if (instance == null) {
			instance = new ResourceFinder(context);
		}
		return instance;
	}

	private void initAssets(Context ctx) {
		assets = ctx.getAssets();
	}

	/**
	 * get R(resource) file's id
	 */
	public int findResourceId(Context context, String name, String type) {
		String log = XorStringDecoder.decode("").intern() + type + XorStringDecoder.decode("").intern() + name;
		DebugLogger.i(XorStringDecoder.decode("").intern(), log);
		ApplicationInfo app = context.getApplicationInfo();
		// The package comes from the context passed here, not from the one that built the
		// instance; getIdentifier returns 0 when nothing matches.
		return context.getResources().getIdentifier(name, type, app.packageName);
	}

}
