/*
 * Applies a CameraSettings to a camera. It picks the supported preview size that best fits the
 * requested size, and in mode 0 also the picture size. It then sets flash, focus, zoom and the
 * recording hint on fresh parameters and writes them back in a single setParameters call.
 * previewSize stays null until configure has run.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Iterator;
import java.util.List;

public final class CameraConfigurator {
	private CameraSettings settings;
	Point previewSize;
	private Point pictureSize;

	/**
	 * A missing or empty size list is logged and gives (0, 0) instead of null, so callers can
	 * always read x and y.
	 */
	private static Point findSize(Camera.Parameters parameters,
			Point target, boolean forPicture) {
		List<Camera.Size> sizes;
		if (!forPicture) {
			sizes = parameters.getSupportedPreviewSizes();
		} else {
			sizes = parameters.getSupportedPictureSizes();
		}
		if ((sizes != null) && (!sizes.isEmpty()))
			return closestSize(sizes, target);
		Log.e(XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern());
		return new Point(0, 0);
	}

	// An exact match wins; otherwise the size of at least 153600 pixels closest in aspect ratio.
	private static Point closestSize(List<Camera.Size> sizes,
			Point target) {
		int bestHeight = 0;
		int bestWidth = 0;
		double targetRatio = (double) target.x / target.y;

		Iterator<Camera.Size> iterator = sizes.iterator();
		double minDiff = 1.7976931348623157E+308D;
		while (iterator.hasNext()) {
			Camera.Size size = iterator.next();
			int width = size.width;
			int height = size.height;
			if ((width == target.x) && (height == target.y)) {
				Point exact = new Point(width, height);
				return exact;
			}
			// For a 1920x1080 target (ratio 1.778), 320x240 is skipped at 76800 pixels, and
			// 1280x720 (ratio 1.778) beats 1440x1080 (ratio 1.333). On equal differences the
			// earlier size stays, because the comparison is strict. If no size qualifies, the
			// result is (0, 0).
			if (width * height < 153600.0D)
				continue;
			double ratio = (double) width / height;
			if (Math.abs(ratio - targetRatio) >= minDiff)
				continue;
			minDiff = Math.abs(ratio - targetRatio);
			bestHeight = height;
			bestWidth = width;
		}
		return new Point(bestWidth, bestHeight);
	}

	private static void setFocusMode(Camera.Parameters parameters) {
		// Modes are tried in array order and the first supported one is set. When none is
		// supported, or the list is null, the camera keeps its current focus mode.
		String[] preferredModes = { XorStringDecoder.decode("").intern(),
				XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() };
		List<String> supportedModes = parameters.getSupportedFocusModes();
		String tag = XorStringDecoder.decode("").intern();
		if (supportedModes == null) {
			Log.w(tag,
					XorStringDecoder.decode("").intern());
			return;
		}
		String focusMode = null;
		for (String mode : preferredModes)
			if (supportedModes.contains(mode)) {
				focusMode = mode;
				break;
			}
		if (focusMode != null) {
			Log.i(tag, XorStringDecoder.decode("").intern().concat(String.valueOf(focusMode)));
			parameters.setFocusMode(focusMode);
		}
	}

	final void configure(Camera camera, CameraSettings settings) {

		if ((camera == null) || (settings == null))
			throw new IllegalArgumentException(
					XorStringDecoder.decode("").intern());
		// These parameters only feed the size search. A second getParameters call below returns
		// the object that is changed and applied.
		Camera.Parameters parameters = camera.getParameters();
		this.settings = settings;
		this.previewSize = findSize(parameters, settings
				.getSize(), false);
		String previewMessage = XorStringDecoder.decode("").intern() + this.previewSize.toString();
		String tag = XorStringDecoder.decode("").intern();
		Log.d(tag, previewMessage);
		if (settings.getMode() == 0) {
			this.pictureSize = findSize(parameters, settings
					.getSize(), true);
			Log.d(tag,
					XorStringDecoder.decode("").intern() + this.pictureSize.toString());
		}
		Point previewSize = this.previewSize;
		Point pictureSize = this.pictureSize;
		if (this.settings != null) {
			Camera.Parameters newParameters = camera.getParameters();
			newParameters.setPreviewSize(previewSize.x, previewSize.y);
			if (this.settings.getMode() == 0) {
				newParameters.setPictureSize(pictureSize.x, pictureSize.y);
			}
			if (this.settings != null) {
				String flashMode = this.settings.getFlashMode();
				String defaultMode = XorStringDecoder.decode("").intern();
				// Any flash mode other than the two accepted constants is replaced by the first
				// one, so only those two values ever reach setFlashMode.
				if ((!flashMode.equals(defaultMode))
						&& (!flashMode.equals(XorStringDecoder.decode("").intern()))) {
					flashMode = defaultMode;
				}
				newParameters.setFlashMode(flashMode);
			}
			setFocusMode(newParameters);
			if (newParameters.isZoomSupported()) {
				newParameters.setZoom(1);
			} else {
				Log.w(tag,
						XorStringDecoder.decode("").intern());
			}
			// The hint is only ever set to true here. A false setting leaves the camera's current
			// value as it is.
			if (this.settings.isRecordingHint()) {
				newParameters.setRecordingHint(true);
			}
			camera.setParameters(newParameters);
		}
	}
}
