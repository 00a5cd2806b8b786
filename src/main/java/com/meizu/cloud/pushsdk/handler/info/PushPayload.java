/*
 * Parses a push JSON string into a CountLimit and a PushConfig and keeps the raw string next to
 * them, all of which can travel through a Parcel. There are two ways in: the three-argument
 * constructor, which also stores clientId and remark on the PushConfig, and fromJson, which does
 * neither and does not keep the raw string. On a parse error, both paths fall back to freshly
 * built CountLimit and PushConfig instances.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {
	private String json;
	private CountLimit limits;
	private PushConfig stats;	
	
	protected PushPayload(Parcel in) {
		json = in.readString();
		limits = in.readParcelable(CountLimit.class.getClassLoader());
		stats = in.readParcelable(PushConfig.class.getClassLoader());
	}

	
	/**
	 * getJSONObject throws when either nested key is missing or is not an object. In that case the
	 * catch replaces both parts with defaults, even if limits had already parsed, and setExtraData
	 * and setRemark are skipped. A null or empty json takes the else branch and gets the same
	 * defaults.
	 */
	public PushPayload(String json, String clientId, String remark) {
		this.json = json;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				limits = CountLimit.fromJson(jsonObject.getJSONObject(XorStringDecoder.decode("").intern()));
				stats = PushConfig.fromJson(jsonObject.getJSONObject(XorStringDecoder.decode("").intern()));
				stats.setExtraData(clientId);
				stats.setRemark(remark);
			} catch (JSONException e) {
				limits = new CountLimit();
				stats = new PushConfig();
				String error = XorStringDecoder.decode("").intern() + e.getMessage();
				DebugLogger.e(XorStringDecoder.decode("").intern(), error);
			}
		}else {
			limits = new CountLimit();
			stats = new PushConfig();
		}
	}
	

	/**
	 * Unlike the constructor, this path does not store json, so toString and writeToParcel carry a
	 * null raw string. Because it catches Exception rather than only JSONException, any failure
	 * resets both parts to fresh defaults.
	 */
	public static PushPayload fromJson(String json) {
		PushPayload pushPayload = new PushPayload();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			pushPayload.setLimits(CountLimit.fromJson(jsonObject.getJSONObject(XorStringDecoder.decode("").intern())));
			pushPayload.setStats(PushConfig.fromJson(jsonObject.getJSONObject(XorStringDecoder.decode("").intern())));
		} catch (Exception e) {
			String error = XorStringDecoder.decode("").intern() + e.getMessage();
			DebugLogger.e(XorStringDecoder.decode("").intern(), error);
			pushPayload.setStats(new PushConfig());
			pushPayload.setLimits(new CountLimit());
		}
				
		return pushPayload;
	}
	
	
	public CountLimit getLimits(){
		return limits;
	}
	
	public void setLimits(CountLimit limits){
		this.limits = limits;
	}
	
	
	public void setStats(PushConfig stats){
		this.stats = stats;
	}
	
	
	public PushConfig getStats(){
		return stats;
	}
	
	
	public int describeContents() {
		return 0;
	}

	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoder.decode("").intern()).append(json).append("");
		sb.append(XorStringDecoder.decode("").intern()).append(limits);
		sb.append(XorStringDecoder.decode("").intern()).append(stats).append("");
		return sb.toString();
	}

	
	/**
	 * The order json, limits, stats must match the Parcel constructor, which passes each nested
	 * class loader so that part can be rebuilt.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(json);
		out.writeParcelable(limits, flags);
		out.writeParcelable(stats, flags);
	}

	public static final Parcelable.Creator<PushPayload> CREATOR = new Parcelable.Creator<PushPayload>() {
		public PushPayload createFromParcel(Parcel in) {
			return new PushPayload(in);
		}

		public PushPayload[] newArray(int size) {
			return new PushPayload[size];
		}
	};
	
	
	/**
	 * Leaves all three fields null, and fromJson fills limits and stats afterwards.
	 */
	public PushPayload(){}

}
