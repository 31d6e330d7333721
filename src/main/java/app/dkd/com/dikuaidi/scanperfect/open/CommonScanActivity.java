/*
 * Barcode scanner screen. The camera is opened in onResume and released in onPause, and the
 * preview is attached whenever both the camera and the surface exist. Every preview frame is
 * handed to zxing until one decodes, which sets the result and finishes. A failed camera open or
 * the back key cancels instead.
 */
package app.dkd.com.dikuaidi.scanperfect.open;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫描取件码：打开相机预览，逐帧用zxing识别，识别到后把结果返回给SendPiecesActivity
 * 返回码12，SCAN_RESULT为识别出的文字，indexItem为打开时传入的行号（没有时为-1）
 */
@ContentView(R.layout.activity_common_scan)
public class CommonScanActivity extends baseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    //扫描成功的返回码
    public static final int RESULT_SCAN = 12;

    @ViewInject(R.id.scan_preview)
    private SurfaceView scan_preview;

    private Camera camera;
    private SurfaceHolder surfaceHolder; //surface创建后才有值
    private MultiFormatReader multiFormatReader = new MultiFormatReader();
    private int indexItem; //要写回的行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        indexItem = getIntent().getIntExtra("indexItem", -1);
        scan_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.i("xxx", "相机打开失败" + e);
        }
        // Camera.open returns null when there is no back-facing camera and throws when the camera
        // is unavailable. Both cases end here, so the screen closes instead of running without a
        // camera.
        if (camera == null) {
            Toast.makeText(this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        // The surface may not exist yet on the first resume, in which case surfaceCreated attaches
        // the display. Whichever of the two comes last makes the link.
        if (surfaceHolder != null) {
            setPreviewDisplay();
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the screen is paused. The callback is cleared
        // first so no frame arrives after release, and the null field tells onResume to reopen it.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * 每一帧预览（NV21）都试着识别一次，识别不到就等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame so the luminance source matches the buffer. Only
        // the leading Y plane of the NV21 data is used, over the full frame and not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = multiFormatReader.decode(bitmap);
            Log.i("xxx", "扫描结果：" + result.getText());
            //识别成功，不再接收后面的帧
            camera.setPreviewCallback(null);
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result.getText());
            intent.putExtra("indexItem", indexItem);
            setResult(RESULT_SCAN, intent);
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有条码，等下一帧
        } finally {
            // The reader is reset after every frame, found or not, so state from one decode
            // attempt does not carry into the next.
            multiFormatReader.reset();
        }
    }

    //返回键取消扫描
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
