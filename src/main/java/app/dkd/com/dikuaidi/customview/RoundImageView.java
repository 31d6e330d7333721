/*
 * ImageView that draws its content as a circle. The normal ImageView drawing, scaleType included,
 * is rendered into an offscreen bitmap, which then fills a circle centred in the view through a
 * clamped BitmapShader.
 */
package app.dkd.com.dikuaidi.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView（头像用）：图片按原来的方式画好后，只显示中间的圆形部分
 */
public class RoundImageView extends ImageView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until there is a drawable and a laid-out size, since createBitmap
        // rejects a zero width or height.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // 先把图片（含scaleType的缩放）画到一张位图上
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        super.onDraw(new Canvas(bitmap));
        // 再用这张位图填充一个圆
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
        // at (100, 60).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
