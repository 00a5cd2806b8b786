/*
 * Collects four identifying strings through a Builder and renders them as a KeyValuePayload
 * string. Each Builder setter returns the builder so calls can be chained. build copies the values
 * into a TrackingInfo and replaces any null or empty value with an empty string.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.tracker.payload.KeyValuePayload;

public class TrackingInfo {

	
	private String appId;
	private String packageName;
	private String sdkVersion;
	private String extraInfo;

	
	/**
	 * An instance made here keeps all four fields null, unlike one from the Builder, so its
	 * getters return null and toEncodedString passes null values to the payload.
	 */
	public TrackingInfo() {

	}

	
	/**
	 * Because of this normalising, the getters on a built instance never return null.
	 */
	public TrackingInfo(Builder builder) {

		this.appId = !TextUtils.isEmpty(builder.appId) ? builder.appId : "";
		this.packageName = !TextUtils.isEmpty(builder.packageName) ? builder.packageName : "";
		this.sdkVersion = !TextUtils.isEmpty(builder.sdkVersion) ? builder.sdkVersion : "";
		this.extraInfo = !TextUtils.isEmpty(builder.extraInfo) ? builder.extraInfo : "";
	}

	
	public static Builder builder() {
		return new Builder();
	}

	
	public static class Builder {
		private String appId;
		private String packageName;
		private String sdkVersion;
		private String extraInfo;

		
		public Builder() {

		}

		
		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		
		public Builder setPackageName(String packageName) {
			this.packageName = packageName;
			return this;
		}

		
		public Builder setSdkVersion(String sdkVersion) {
			this.sdkVersion = sdkVersion;
			return this;
		}

		
		public Builder setExtraInfo(String extraInfo) {
			this.extraInfo = extraInfo;
			return this;
		}

		
		public TrackingInfo build() {
			return new TrackingInfo(this);
		}
	}

	
	/**
	 * Adds each field under its own key in the fixed order appId, packageName, sdkVersion,
	 * extraInfo. The returned text is whatever KeyValuePayload.toString produces from those
	 * entries.
	 */
	public String toEncodedString() {
		KeyValuePayload payload = new KeyValuePayload();
		payload.add(XorStringDecoder.decode("").intern(), this.appId);
		payload.add(XorStringDecoder.decode("").intern(), this.packageName);
		payload.add(XorStringDecoder.decode("").intern(), this.sdkVersion);
		payload.add(XorStringDecoder.decode("").intern(), this.extraInfo);
		return payload.toString();
	}

	
	public String getAppId() {
		return appId;
	}

	
	public String getPackageName() {
		return packageName;
	}

	
	public String getSdkVersion() {
		return sdkVersion;
	}

	
	public String getExtraInfo() {
		return extraInfo;
	}

}
