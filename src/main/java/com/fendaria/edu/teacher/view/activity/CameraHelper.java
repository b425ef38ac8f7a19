package com.fendaria.edu.teacher.view.activity;

import android.hardware.Camera;

import java.util.List;

public class CameraHelper {

    /**
     * Picks the size, among previewSizes that are also in videoSizes (all previewSizes when that
     * is null), whose ratio is closest to w:h and whose short side is nearest the screen's.
     * Camera sizes are landscape, so w and h count as long side over short side. Never null.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> videoSizes,
                                                  List<Camera.Size> previewSizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) Math.max(w, h) / Math.min(w, h);
        int targetHeight = Math.min(w, h);
        List<Camera.Size> sizes = videoSizes != null ? videoSizes : previewSizes;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE || !previewSizes.contains(size)) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // 没有比例相符的尺寸时，只按高度挑选
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (previewSizes.contains(size) && Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize != null ? optimalSize : previewSizes.get(0);
    }
}
