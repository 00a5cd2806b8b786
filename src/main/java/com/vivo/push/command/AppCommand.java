/*
 * Base request for app-scoped commands carrying an alias, a package name, a resolved app type and
 * an optional extra string. resolveType works out the app type once and caches it in resolvedType,
 * which write then sends. read restores each field from a PushMessage. Subclasses call super.write
 * and super.read before handling their own keys.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;
import com.vivo.push.util.ModelUtil;
import com.vivo.push.util.PushLogger;

public class AppCommand extends PushRequest {
	/**
	 * -1 marks the type as not yet resolved; resolveType only computes a type while the field
	 * still holds -1.
	 */
	private int resolvedType = -1;
	private int sequence;
	private String alias = null;
	private String extra;
	private String packageName;
	private long msgId = -1;

	public AppCommand(int type, String packageName) {
		super(type);
		this.packageName = packageName;
	}

	/**
	 * Returns the cached type when one is set. Otherwise it looks up the type for packageName, or
	 * for getPackageName() when that is empty, and returns -1 without caching when both are empty.
	 * Example: packageName empty, getPackageName() gives a name, ModelUtil returns 1 and extra is
	 * "x", so 2 is cached and returned.
	 */
	public final int resolveType(Context context) {
		int type;
		if (this.resolvedType != -1) {
			type = this.resolvedType;
		} else {
			// Without an explicit package name, fall back to the request's default one
			String str = this.packageName;
			String tag;
			if (TextUtils.isEmpty(str)) {
				tag = XorStringDecoder.decode("").intern();
				PushLogger.log(tag, XorStringDecoder.decode("").intern());
				str = this.getPackageName();
				if (TextUtils.isEmpty(str)) {
					PushLogger.log(tag, XorStringDecoder.decode("").intern());
					return -1;
				}
			}

			this.resolvedType = ModelUtil.getAppType(context, str);
			// A non-empty extra always forces type 2
			if (!TextUtils.isEmpty(this.extra)) {
				this.resolvedType = 2;
			}

			type = this.resolvedType;
		}

		return type;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	protected void write(PushMessage message) {
		message.putString(XorStringDecoder.decode("").intern(), this.alias);
		message.putString(XorStringDecoder.decode("").intern() ,this.packageName);
		// A fixed 323 goes under this long key; read stores whatever it finds there in msgId, with
		// 0 when the key is absent.
		message.putLong(XorStringDecoder.decode("").intern(), 323L);
		// Sends resolvedType as it stands, which is still -1 if resolveType has not run or found
		// no package name.
		message.putInt(XorStringDecoder.decode("").intern(), this.resolvedType);
		// The extra key is written only for a non-empty extra, so a message from a request without
		// extra holds no value under it.
		if (!TextUtils.isEmpty(this.extra)) {
			message.putString(XorStringDecoder.decode("").intern(), this.extra);
		}

	}

	@Override
	protected void read(PushMessage message) {
		this.alias = message.getString(XorStringDecoder.decode("").intern());
		this.packageName = message.getString(XorStringDecoder.decode("").intern());
		this.msgId = message.getLong(XorStringDecoder.decode("").intern(), 0L);
		// A missing type reads as 0, not the -1 that marks unresolved, so resolveType on a
		// read-back command returns the stored value without a lookup.
		this.resolvedType = message.getInt(XorStringDecoder.decode("").intern(), 0);
		this.extra = message.getString(XorStringDecoder.decode("").intern());
	}

	public final int getSequence() {
		return this.sequence;
	}

	/**
	 * Once extra is cleared, write omits the extra key; a type of 2 already cached by resolveType
	 * is not reset.
	 */
	public final void clearExtra() {
		this.extra = null;
	}

	public final String getAlias() {
		return this.alias;
	}

	// The alias field is the request id that the push service echoes in its result.
	public final String getRequestId() {
		return this.alias;
	}

	@Override
	public String toString() {
		return XorStringDecoder.decode("").intern();
	}
}
