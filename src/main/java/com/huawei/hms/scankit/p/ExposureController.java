/*
 * Holds the Camera last passed to setCamera and reads or changes its exposure compensation; every
 * method synchronizes on the instance, so swapping the camera never interleaves with a read or an
 * update.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

public final class ExposureController {
	private Camera camera;

	public final synchronized ExposureInfo getExposureInfo() {
		// With no camera set, null is returned instead of an ExposureInfo.
		if (this.camera == null)
			return null;
		// getParameters is called separately for each of the four values.
		int mMaxExposureCompensation = this.camera.getParameters()
				.getMaxExposureCompensation();
		int mMinExposureCompensation = this.camera.getParameters()
				.getMinExposureCompensation();
		int mCurrentExposureLevel = this.camera.getParameters()
				.getExposureCompensation();
		float mExposureCompensationStep = this.camera.getParameters()
				.getExposureCompensationStep();
		ExposureInfo mExposureInfo = new ExposureInfo(
				mMaxExposureCompensation, mMinExposureCompensation,
				mCurrentExposureLevel, mExposureCompensationStep);
		return mExposureInfo;
	}

	public final synchronized void setExposureCompensation(int compensation) {
		// With no camera set this does nothing; a RuntimeException while getting or setting the
		// parameters is logged and not rethrown.
		if (this.camera != null)
			try {
				Camera.Parameters parameters = this.camera.getParameters();
				parameters.setExposureCompensation(compensation);
				this.camera.setParameters(parameters);

			} catch (final RuntimeException e) {
				Log.w(XorStringDecoder.decode("").intern(),
						XorStringDecoder.decode("").intern());
			}
	}

	public final synchronized void setCamera(final Camera camera) {
		this.camera = camera;
	}
}
