/*
 * Wraps a MessageV3 together with a tag, an int code and a retry counter so the whole record can
 * be passed through a Parcel. Only the message is set when the record is constructed. Tag, code
 * and retries stay null, 0 and 0 until their setters are called. writeToParcel and the Parcel
 * constructor share the order message, tag, code, retries.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
	
	
	private int retries;
	private int code;
	private String tag;
	private MessageV3 message;

	/**
	 * Reads the fields in writeToParcel's order, and passes MessageV3's class loader so the nested
	 * Parcelable can be rebuilt.
	 */
	protected MessageRecord(Parcel in) {
		message = in.readParcelable(MessageV3.class.getClassLoader());
		tag = in.readString();
		code = in.readInt();
		retries = in.readInt();
	}

	
	public MessageRecord(MessageV3 message) {
		this.message = message;
	}

	
	public MessageV3 getMessage() {
		return message;
	}
	
	
	public void setCode(int code) {
		this.code = code;
	}
	
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	
	public int getCode() {
		return code;
	}
	
	
	public void setRetries(int retries) {
		this.retries = retries;
	}
	
	
	public int getRetries() {
		return retries;
	}

	
	public int describeContents() {
		return 0;
	}

	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoder.decode("").intern()).append(message);
		sb.append(XorStringDecoder.decode("").intern());
		sb.append(tag).append("");
		sb.append(XorStringDecoder.decode("").intern());
		sb.append(code).append("");
		sb.append(XorStringDecoder.decode("").intern());
		sb.append(retries).append("");
		return sb.toString();
	}

	
	/**
	 * flags are passed on to the nested message, so its own writeToParcel sees the same context as
	 * this call.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(message, flags);
		out.writeString(tag);
		out.writeInt(code);
		out.writeInt(retries);
	}

	public static final Parcelable.Creator<MessageRecord> CREATOR = new Parcelable.Creator<MessageRecord>() {
		public MessageRecord createFromParcel(Parcel in) {
			return new MessageRecord(in);
		}

		public MessageRecord[] newArray(int size) {
			return new MessageRecord[size];
		}
	};

}
