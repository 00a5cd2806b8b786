/*
 * Cuts a detected candidate region out of a binarized frame, turns it upright and maps points
 * found in it back to frame coordinates. detect runs a LineDetector over the whole frame to
 * produce DetectionState candidates. cropRegion cuts each candidate out, and rotateAndCrop fills
 * the candidate's region, crop offsets and five rotation values. transformPoints and mapPoint undo
 * those steps, so they need the same DetectionState that cropRegion filled. refineCorners rebuilds
 * a rectangle from per-row edge counts before mapping it back, and the two static fields are
 * overwritten by each call.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.PlanarYUVSource;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.util.LoadOpencvJNIUtil;

import java.util.List;

public class CodeDetector {

    /**
     * 最近一次裁剪出的局部图
     */
    private static LocalBinarizer binaryImage;

    /**
     * 具体编码识别实现类
     */
    private static LineDetector decoder;

    /**
     * 像素点映射
     *
     * @param dstX    原始图像x坐标
     * @param dstY    原始图像y坐标
     * @param config 逆映射配置
     * @return 逆映射后的坐标
     */
    private static ResultPoint mapPoint(float dstX, float dstY, DetectionState config) {
        // Without a five-value rotation record the point comes back unchanged, without even the
        // offsetX/offsetY shift.
        if (config.rotation == null || config.rotation.length != 5) {
            return new ResultPoint(dstX, dstY);
        }

        // As rotateAndCrop fills it, rotation[0..1] is the rotated canvas centre, rotation[2..3]
        // the padding it added and rotation[4] the angle in radians; turning by the negated angle
        // undoes the crop's rotation.
        float angle = -config.rotation[4];

        int x1 = (int) ((dstX - config.rotation[0]) * Math.cos(angle) + (dstY - config.rotation[1]) * Math.sin(angle) + config.rotation[0]);
        int y1 = (int) (-(dstX - config.rotation[0]) * Math.sin(angle) + (dstY - config.rotation[1]) * Math.cos(angle) + config.rotation[1]);

        // Coordinates are truncated to int before the padding is removed and the offset added;
        // e.g. record {50,20,10,5,0} with offset (30,40) maps (60,40) to (80,75).
        return new ResultPoint(x1 - config.rotation[2] + config.offsetX, y1 - config.rotation[3] + config.offsetY);
    }

    /**
     * 在整幅图上运行检测器
     *
     * @param globalBinarizer 输入图
     * @return 检测出的候选区域
     */
    public static List<DetectionState> detect(boolean checkersum1Enabled, LocalBinarizer globalBinarizer, int nullThreshold,
                                                    boolean testBothZeroAndOne) {
        int width = globalBinarizer.getWidth();
        int height = globalBinarizer.getHeight();
        byte[] global = globalBinarizer.getMatrixBytes();
        // A fresh detector replaces the static one on every call; note it receives height before
        // width.
        decoder = new LineDetector();
        decoder.detect(checkersum1Enabled, global, height, width, nullThreshold, testBothZeroAndOne);
        return decoder.results;
    }

    /**
     * 计算旋转参数，并把局部图旋转后裁剪出目标区域
     *
     * @param image 输入采样后的局部图
     * @param angle 旋转角（角度）
     * @param config  逆映射配置
     */
    private static void rotateAndCrop(LocalBinarizer image, float angle, DetectionState config, float[] features) {
        // imageRotate gets the degree value, while rotation[4] keeps radians for mapPoint.
        float arc = (float) Math.toRadians(angle);
        //旋转后图像的外接尺寸
        int expandHeight = (int) (config.regionWidth * Math.abs(Math.sin(arc)) + config.regionHeight * Math.abs(Math.cos(arc)));
        int expandWidth = (int) (config.regionHeight * Math.abs(Math.sin(arc)) + config.regionWidth * Math.abs(Math.cos(arc)));
        // The expanded size is the bounding box of the region turned by the angle; at angle 0 a
        // 100x40 region gives centre (50,20) and zero padding. These writes need config.rotation
        // to hold at least five elements already.
        config.rotation[0] = 0.5f * expandWidth;
        config.rotation[1] = 0.5f * expandHeight;
        config.rotation[2] = (expandWidth - config.regionWidth) * 0.5f;
        config.rotation[3] = (expandHeight - config.regionHeight) * 0.5f;
        config.rotation[4] = arc;
        // At exactly zero the region is used as it is, with zero crop offsets.
        if (angle == 0) {
            config.cropX = 0;
            config.cropY = 0;
            config.region = image;
        } else {
            byte[] source = image.getMatrixBytes();
            source = LoadOpencvJNIUtil.imageRotate(source, config.regionHeight, config.regionWidth, expandHeight, expandWidth, angle, 1);
            PlanarYUVSource rotateSource = new PlanarYUVSource(source, expandWidth, expandHeight, 0, 0, expandWidth, expandHeight, false);
            BinaryBitmap rotateBitmap = new BinaryBitmap(rotateSource);
            LocalBinarizer rotateImage = new LocalBinarizer(rotateBitmap);
            float rectWidth;
            float rectHeight;
            // For types 3 and 4 the long side of the feature box follows the longer side of the
            // rotated canvas; every other type lays it horizontally.
            if (config.getType() == 3 || config.getType() == 4) {
                if (rotateImage.getHeight() > rotateImage.getWidth()) {
                    rectWidth = Math.min(features[2], features[3]);
                    rectHeight = Math.max(features[2], features[3]);
                } else {
                    rectWidth = Math.max(features[2], features[3]);
                    rectHeight = Math.min(features[2], features[3]);
                }
            } else {
                rectWidth = Math.max(features[2], features[3]);
                rectHeight = Math.min(features[2], features[3]);
            }

            //在旋转后的图中居中裁剪
            config.cropX = (int) Math.max(expandWidth * 0.5 - (rectWidth) * 0.5, 0);
            config.cropY = (int) Math.max(expandHeight * 0.5 - (rectHeight) * 0.5, 0);
            // The crop is centred and clamped to the canvas; e.g. a 120x80 canvas and a 100x30 box
            // give cropX 10, cropY 25 and a 100x30 crop.
            rectWidth = Math.min(expandWidth - config.cropX, (int) (rectWidth));
            rectHeight = Math.min(expandHeight - config.cropY, (int) (rectHeight));
            config.region = rotateImage.crop(config.cropX, config.cropY, (int) rectWidth, (int) rectHeight);
        }
    }

    /**
     * 根据跳变统计修正角点位置
     *
     * @param image  图片
     * @param info  检测结果
     * @param index 缩放比例
     */
    public static void refineCorners(BitMatrix image, DetectionResult info, float index, DetectionState config) {
        float dstX;
        float positionY;
        float dstY;
        float beginAngle;
        float endAngle;
        ResultPoint[] corners = info.getResultPoints();
        // Only the first two corners are read: their x values bound the columns and corners[0].y
        // is the reference row, both clamped to the last valid index.
        beginAngle = Math.min(corners[0].getX(), corners[1].getX());
        endAngle = Math.max(corners[0].getX(), corners[1].getX());
        positionY = corners[0].getY();
        dstX = endAngle > image.getWidth() - 1 ? image.getWidth() - 1 : endAngle;
        dstY = positionY > image.getHeight() - 1 ? image.getHeight() - 1 : positionY;
        int y;
        int width;
        int height = image.getHeight();
        int[] target = new int[height];

        try {
            // An out-of-range pixel read during the scan is caught and sets both bounds to
            // corners[0].y.
            int[] edgeRange = scanEdgeRange(image, corners, beginAngle, dstX, dstY, height, target);
            y = edgeRange[0];
            width = edgeRange[1];
        } catch (IndexOutOfBoundsException e) {
            y = (int) corners[0].getY();
            width = (int) corners[0].getY();
        }

        // Points run from top-left clockwise, in scaled-image coordinates until transformPoints
        // maps them.
        ResultPoint[] result = new ResultPoint[4];
        result[0] = new ResultPoint(beginAngle, y);
        result[1] = new ResultPoint(dstX, y);
        result[2] = new ResultPoint(dstX, width);
        result[3] = new ResultPoint(beginAngle, width);
        if (config != null) transformPoints(result, index, config);
        info.clearPoints();
        info.addPoints(result);

    }

    // 按行统计黑白跳变次数，以参考行为基准估计上下边界
    private static int[] scanEdgeRange(BitMatrix image, ResultPoint[] corners, float beginAngle, float dstX,
                                       float dstY, int height, int[] target) {
        // The reference count is the number of colour changes between neighbouring pixels along
        // the reference row, from the left column up to dstX - 1.
        int edgeValue = 0;
        int x = (int) beginAngle;
        while (x < (int) dstX - 1) {
            if (image.get(x, (int) dstY) ^ image.get(x + 1, (int) dstY)) {
                edgeValue++;
            }
            x++;
        }
        int maxCount = 0;
        for (int j = 0; j < height; j++) {
            x = (int) beginAngle;
            while (x < (int) dstX - 1) {
                if (image.get(x, j) ^ image.get(x + 1, j)) {
                    target[j]++;
                }
                x++;
            }

            // Rows whose count lies outside half to one and a half times the reference become 0;
            // with 20 reference edges, rows of 35 or 8 drop out and 25 stays.
            if (target[j] > 1.5f * edgeValue) {
                target[j] = 0;
            }
            if (target[j] < 0.5f * edgeValue) {
                target[j] = 0;
            }
            if (target[j] > maxCount) {
                maxCount = target[j];
            }
        }

        float[] result = new float[height];
        float threshold = 0;
        int y;
        int wid;
        if (maxCount > 0) {
            for (int k = 0; k < height; k++) {
                result[k] = (float) target[k] / maxCount;
            }
            for (int k = 0; k < height; k++) {
                threshold += result[k];
            }
            // The threshold is the mean normalised count over all rows, zeroed ones included; rows
            // scoring 1, 1 and 0 give about 0.67.
            threshold = threshold / height;
            if (threshold > 1.0f) {
                threshold = 0.99f;
            }
            // Walks up from the reference row to the first row below the threshold, stopping at 0;
            // a reference row already below it is the top.
            y = (int) dstY;
            while (true) {
                if (y < 0) {
                    y = 0;
                    break;
                }
                if (result[y] < threshold) {
                    break;
                }
                y--;
            }

            // Walks down to the first row below the threshold; wid stays 0 if none is found.
            wid = 0;
            for (int k = (int) dstY; k < height; k++) {
                if (result[k] < threshold) {
                    wid = k;
                    break;
                }
            }
        } else {
            y = 0;
            wid = 0;
        }
        // A 0/0 pair means no band was found, so the bounds fall back to 10 rows either side of
        // corners[0].y, kept at 0 or the last row where that window leaves the image.
        if (y == 0 && wid == 0) {
            if (((int) corners[0].getY() - 10) >= 0) {
                y = (int) corners[0].getY() - 10;
            }
            wid = height - 1;
            if (((int) corners[0].getY() + 10) <= (height - 1)) {
                wid = (int) corners[0].getY() + 10;
            }
        }

        return new int[]{y, wid};
    }

    /**
     * 将点按比例缩放并映射回原图坐标
     *
     * @param points  点
     * @param index   缩放比例
     * @param config 逆映射配置
     */
    public static void transformPoints(ResultPoint[] points, float index, DetectionState config) {
        // Scale and crop offset apply before mapPoint; e.g. (10,5) with scale 2 and offset (4,3)
        // reaches mapPoint as (24,13), replacing the array entry in place.
        if (config == null) {
            return;
        }
        if (points != null) {
            for (int z = 0; z < points.length; z++) {
                points[z] = mapPoint(points[z].getX() * index + config.cropX, points[z].getY() * index + config.cropY, config);
            }
        }
    }

    /**
     * 按检测结果裁剪局部图，再按角度旋转
     *
     * @param centered 是否以中心点和尺寸确定裁剪区域
     * @param image    输入图
     * @param config   检测配置
     * @return 裁剪成功返回 true
     */
    public static boolean cropRegion(boolean centered, LocalBinarizer image, DetectionState config) throws ScanException {
        int width = image.getWidth();
        int height = image.getHeight();
        // features holds the candidate's centre x, centre y, width and height.
        float[] features = {config.getCenterX(), config.getCenterY(), config.getWidth(), config.getHeight()};
        float angle;
        // In centred mode the top-left comes from centre minus half the size, clamped at 0, and
        // types 11 and 0 are never rotated; centre (100,80) with size 60x40 gives offset (70,60).
        if (centered) {
            config.maxSide = Math.max(config.getBoxWidth(), config.getBoxHeight());
            config.minSide = Math.min(config.getBoxWidth(), config.getBoxHeight());
            angle = config.getAngle();
            if (config.getType() == 11 || config.getType() == 0) {
                angle = 0;
            }
            config.maxExtent = Math.max(features[2], features[3]);
            config.offsetX = (int) Math.max(features[0] - features[2] * 0.5, 0.0);
            config.offsetY = (int) Math.max(features[1] - features[3] * 0.5, 0.0);
        } else {
            angle = config.getAngle();
            config.maxExtent = Math.max(features[2], features[3]);
            config.offsetX = (int) config.getLeft();
            config.offsetY = (int) config.getTop();
        }
        // Size is cut at the image edge: with that offset in a 120-pixel-wide image the width
        // becomes min(50, 60) = 50.
        config.regionWidth = Math.min(width - config.offsetX, (int) features[2]);
        config.regionHeight = Math.min(height - config.offsetY, (int) features[3]);
        // A zero or negative size, such as an offset past the image edge, throws ScanException
        // instead of cropping.
        if (config.regionWidth > 0 && config.regionHeight > 0) {
            binaryImage = image.crop(config.offsetX, config.offsetY, config.regionWidth, config.regionHeight);
            rotateAndCrop(binaryImage, angle, config, features);
            return true;
        }
        throw ScanException.create(XorStringDecoder.decode("").intern());
    }
}
