/*
 * Keeps a fixed set of two focus-mode names, filled once when the class loads, and serves as the
 * camera's auto-focus callback. The callback ignores its result.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class AutoFocusManager implements Camera.AutoFocusCallback {
	private static final Set<String> FOCUS_MODES = new HashSet<>();

	static {
		FOCUS_MODES.add(XorStringDecoder.decode("").intern());
		FOCUS_MODES.add(XorStringDecoder.decode("").intern());
	}

	final synchronized void start() {
		throw null;
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
	}
}
