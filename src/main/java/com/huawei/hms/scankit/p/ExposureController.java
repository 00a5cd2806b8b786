package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

public final class ExposureController {
	private Camera a;

	public final synchronized ExposureInfo a() {
		int mMaxExposureCompensation = this.a.getParameters()
				.getMaxExposureCompensation();
		int mMinExposureCompensation = this.a.getParameters()
				.getMinExposureCompensation();
		int mCurrentExposureLevel = this.a.getParameters()
				.getExposureCompensation();
		float mExposureCompensationStep = this.a.getParameters()
				.getExposureCompensationStep();
		ExposureInfo mExposureInfo = new ExposureInfo(
				mMaxExposureCompensation, mMinExposureCompensation,
				mCurrentExposureLevel, mExposureCompensationStep);
		return mExposureInfo;
	}

	public final synchronized void a(int compensation) {
		if (this.a != null)
			try {
				Camera.Parameters parameters = this.a.getParameters();
				parameters.setExposureCompensation(compensation);
				this.a.setParameters(parameters);

			} catch (final RuntimeException e) {
				Log.w(XorStringDecoder.decode("").intern(),
						XorStringDecoder.decode("").intern());
			}
	}

	public final synchronized void a(final Camera camera) {
		this.a = camera;
	}
}
