/*
 * Holds one detected region: an immutable box given by type, angle, centre and size. It also has
 * mutable package-private fields for crop offsets, side lengths and the region's binarizer.
 */
package com.huawei.hms.scankit.support;

/**
 * One candidate code region that the line detector found, and the mapping of its crop back to the frame.
 */
public final class DetectionState {

    /**
     * Five entries, all zero until written.
     */
    float[] rotation = new float[5];
    int cropX;
    int cropY;
    int offsetX;
    int offsetY;
    int regionWidth;
    int regionHeight;
    float maxSide;
    float minSide;
    float maxExtent;
    LocalBinarizer region;

    private final int type;
    private final float angle;
    private final float centerX;
    private final float centerY;
    private final float width;
    private final float height;

    public DetectionState(int type, float angle, float centerX, float centerY, float width, float height) {
        this.type = type;
        this.angle = angle;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public float getAngle() {
        return angle;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Same values as getWidth and getHeight; no rotation is applied.
     */
    public float getBoxWidth() {
        return width;
    }

    public float getBoxHeight() {
        return height;
    }

    /**
     * The box is centred, so centerX 100 with width 40 gives a left edge of 80; getTop works the
     * same way with height.
     */
    public float getLeft() {
        return centerX - width / 2;
    }

    public float getTop() {
        return centerY - height / 2;
    }
}
