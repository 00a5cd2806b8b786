/*
 * Request of command type 0 that adds no message keys, since write and read are empty. isEnabled
 * reports the enabled field, which nothing in this class assigns, so it keeps its default false.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;

public final class FlagCommand extends PushRequest {
	
	private boolean enabled;

	/**
	 * Protected and the class is final, so only code in this package can create one.
	 */
	protected FlagCommand() {
		super(0);
	}

	@Override
	protected final void write(PushMessage message) {
	}

	@Override
	protected final void read(PushMessage message) {
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public final String toString() {
		return XorStringDecoder.decode("").intern();
	}
}
