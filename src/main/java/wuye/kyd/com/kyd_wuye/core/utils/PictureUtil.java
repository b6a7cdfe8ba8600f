/*
 * Photo helpers. getSmallBitmap decodes a file at a reduced power-of-two sample size. bitmapToFile
 * writes a bitmap as a JPEG into the public Pictures directory. galleryAddPic broadcasts a media
 * scan for a path so that file is indexed.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class PictureUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按手机屏幕的大小取样解码图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // The sample size doubles while halving once more would still leave the width at least 480
        // or the height at least 800. For 3000×4000: at 1, halving gives 1500×2000, so it goes to
        // 2; then 750×1000, so it goes to 4; then 375×500 stops. The result is decoded at
        // 750×1000.
        while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 把图片压缩为JPEG，保存到公共存储的图片目录
     */
    public static File bitmapToFile(Bitmap bitmap) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The current milliseconds make the file name, so two saves within the same millisecond
        // share one name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 70 of 100; try-with-resources closes the stream even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        return file;
    }

    /**
     * 通知媒体库扫描该文件
     */
    public static void galleryAddPic(Context context, String path) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scan);
    }
}
