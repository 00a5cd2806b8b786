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
		if (name.equals(XorStringDecoder._se_v1("").intern())) return
				b();
		if (name.equals(XorStringDecoder._se_v1("").intern())) return
				a();
		if (name.equals(XorStringDecoder._se_v1("").intern())) return
				d();
		if (name.equals(XorStringDecoder._se_v1("").intern())) return
				c();
		String message = XorStringDecoder._se_v1("").intern() + name;
		T.c(XorStringDecoder._se_v1("").intern(), message);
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
