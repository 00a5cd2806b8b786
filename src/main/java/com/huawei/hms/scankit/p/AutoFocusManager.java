package com.huawei.hms.scankit.p;

import android.hardware.Camera;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class AutoFocusManager implements Camera.AutoFocusCallback {
	private static final Set<String> a = new HashSet<>();

	static {
		a.add(XorStringDecoder.decode("").intern());
		a.add(XorStringDecoder.decode("").intern());
	}

	final synchronized void a() {
		throw null;
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
	}
}
