/*
 * Holds three integers (limit, interval, count) that are read from a JSON object and passed
 * between components as a Parcelable. fromJson fills the fields one at a time, and any key that is
 * absent or null leaves its field at the default of 0. writeToParcel and the Parcel constructor
 * must use the same field order: limit, then interval, then count.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CountLimit implements Parcelable {
	
	
	private int limit;
	private int interval;
	private int count;

	
	
	/**
	 * Always returns a non-null instance, and a null json is logged and gives all zeros. The three
	 * fields are set one after another inside one try, so a JSONException part way through keeps
	 * the fields already set and leaves the later ones at 0. For example, if the interval value
	 * cannot be read as an int, limit is kept and interval and count stay 0.
	 */
	public static CountLimit fromJson(JSONObject json) {
		String tag = XorStringDecoder.decode("").intern();
		String limitKey = XorStringDecoder.decode("").intern();
		String intervalKey = XorStringDecoder.decode("").intern();
		String countKey = XorStringDecoder.decode("").intern();		
		
		CountLimit limit = new CountLimit();
		if (json != null) {
			try {
				if (!json.isNull(limitKey)) {
					limit.setLimit(json.getInt(limitKey));
				}

				if (!json.isNull(intervalKey)) {
					limit.setInterval(json.getInt(intervalKey));
				}

				if (!json.isNull(countKey)) {
					limit.setCount(json.getInt(countKey));
				}
			} catch (JSONException e) {
				String error = XorStringDecoder.decode("").intern() + e.getMessage();
				DebugLogger.e(tag, error);
			}

		} else {
			DebugLogger.e(tag, XorStringDecoder.decode("").intern());
		}

		return limit;
	}
	
	
	public int getLimit() {
		return limit;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	
	public int describeContents() {
		return 0;
	}

	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoder.decode("").intern());
		sb.append(limit);
		sb.append(XorStringDecoder.decode("").intern());
		sb.append(interval);
		sb.append(XorStringDecoder.decode("").intern());
		sb.append(count).append("");
		return sb.toString();
	}

	
	/**
	 * The write order must match the Parcel constructor below, or the receiving side would
	 * silently swap values between fields.
	 */
	public void writeToParcel(Parcel out, int arg1) {
		out.writeInt(limit);
		out.writeInt(interval);
		out.writeInt(count);
	}

	public static final Parcelable.Creator<CountLimit> CREATOR = new Parcelable.Creator<CountLimit>() {
		public CountLimit createFromParcel(Parcel in) {
			return new CountLimit(in);
		}

		public CountLimit[] newArray(int size) {
			return new CountLimit[size];
		}
	};
	
	
	/**
	 * Reads the three ints in the same order writeToParcel wrote them.
	 */
	protected CountLimit(Parcel in) {		
		this.limit = in.readInt();
		this.interval = in.readInt();
		this.count = in.readInt();		
	}
	
	
	public CountLimit(){
		
	}

}
