package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public class F {
	public String e;
	public D a;
	public D b;
	public D c;
	public D d;

	public F(String e) {
		this.e = e;
	}

	public D a() {
		return this.a;
	}

	public D a(String name) {
		if (name.equals(XorStringDecoder.decode("").intern())) return
				b();
		if (name.equals(XorStringDecoder.decode("").intern())) return
				a();
		if (name.equals(XorStringDecoder.decode("").intern())) return
				d();
		if (name.equals(XorStringDecoder.decode("").intern())) return
				c();
		String message = XorStringDecoder.decode("").intern() + name;
		T.c(XorStringDecoder.decode("").intern(), message);
		return null;
	}

	public void a(D a) {
		this.a = a;
	}

	public D b() {
		return this.b;
	}

	public void b(D b) {
		this.b = b;
	}

	public D c() {
		return this.d;
	}

	public D d() {
		return this.c;
	}
}
