/*
 * Holds a tag and four UploadChannel slots, each filled by setters or by direct field access.
 * a(String) chooses a slot by comparing the name with four decoded strings in turn. If none
 * matches, it logs a warning that includes the name and returns null.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public class TagChannels {
	public String tag;
	public UploadChannel a;
	public UploadChannel b;
	public UploadChannel c;
	public UploadChannel d;

	public TagChannels(String tag) {
		this.tag = tag;
	}

	public UploadChannel a() {
		return this.a;
	}

	/**
	 * equals is called on name itself, so name must not be null. The checks run in order and the
	 * first match wins.
	 */
	public UploadChannel a(String name) {
		if (name.equals(XorStringDecoder.decode("").intern())) return
				b();
		if (name.equals(XorStringDecoder.decode("").intern())) return
				a();
		if (name.equals(XorStringDecoder.decode("").intern())) return
				d();
		if (name.equals(XorStringDecoder.decode("").intern())) return
				c();
		// The unmatched name is appended to the warning so the log shows which lookup failed.
		String message = XorStringDecoder.decode("").intern() + name;
		ReportLog.warn(XorStringDecoder.decode("").intern(), message);
		return null;
	}

	public void a(UploadChannel a) {
		this.a = a;
	}

	public UploadChannel b() {
		return this.b;
	}

	public void b(UploadChannel b) {
		this.b = b;
	}

	public UploadChannel c() {
		return this.d;
	}

	public UploadChannel d() {
		return this.c;
	}
}
