/*
 * Scans QR codes from the live camera preview. The camera is opened in onResume and released in
 * onPause. surfaceCreated attaches the preview display once the SurfaceView's surface exists.
 * Every preview frame goes to onPreviewFrame, which tries ZXing's QRCodeReader on it. The first
 * frame that decodes puts the text under MainActivity.DECODED_CONTENT_KEY, sets RESULT_OK and
 * finishes; frames with no code are skipped.
 */
package wuye.kyd.com.kyd_wuye.core.erweima.android;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.index.MainActivity;

/**
 * 二维码扫描：相机预览的每一帧都按二维码解析，解析成功后把内容返回给调用的页面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int setLayout() {
        return R.layout.activity_capture;
    }

    @Override
    protected String setOnTopTitle() {
        return "扫一扫";
    }

    @Override
    protected void initPage() {
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause releases it, and both the preview
        // callback and the preview are started again.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered to a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // If no camera is held, for example after onPause released it, the surface is left
            // unattached.
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * 预览帧为YUV格式，取其亮度部分解析二维码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame from (0,0) at full width and height, and the image is
        // not mirrored. Only the first width*height bytes, the Y plane of the YUV frame, are read
        // as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra(MainActivity.DECODED_CONTENT_KEY, result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // 这一帧中没有二维码，等待下一帧
        } finally {
            // The reset runs in finally, so the reader starts clean on the next frame whether this
            // decode succeeded or threw.
            reader.reset();
        }
    }
}
