/*
 * Scales a bitmap to an exact target size using separate horizontal and vertical factors, so the
 * aspect ratio is not kept.
 */
package app.dkd.com.dikuaidi.javabean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 功能描述：图片缩放工具
 */
public class ZoomBitmap {

    /**
     * 把图片缩放到指定的宽高
     *
     * @param bgimage   原图
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @return 缩放后的图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        // 计算宽高的缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }
}
