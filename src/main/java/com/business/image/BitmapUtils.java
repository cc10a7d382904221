/*
 * Downloads images over HTTP and decodes them into Bitmaps scaled down by a sample size. cacheFile
 * saves a URL's body in the app's external cache under /picasso/, naming the file by the URL's
 * hash code plus .png. compressBitmap and compressBinderBitmap rebuild that same path and decode
 * only if the file exists, so they return null until cacheFile has written it.
 * readBitmapFromServer skips the cache and decodes straight from the response bytes. Each decode
 * reads bounds first, picks inSampleSize from the image size, then decodes pixels; caught failures
 * are logged and give null or false rather than propagating.
 */
package com.business.image;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * When true, the decode and download methods log sample sizes, byte counts and caught errors
     * at warning level.
     */
    private final static boolean DEBUG = true;

    /**
     * Path segment appended to the external cache directory; the writer and both readers must use
     * it identically, or the readers look where nothing was written.
     */
    private static final String CACHE_DIR = "/picasso/";

    /**
     * 获取以像素个数缩率高宽的bitmap
     */
    public static Bitmap compressBitmap(Context activity, String url, float height, float width) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = null;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;
            // Same naming as cacheFile: the decimal hashCode of the URL, so two URLs that share a
            // hash code map to one file. A null external cache directory throws here and ends in
            // the catch, returning null.
            File mPngFile = new File(new File(activity.getExternalCacheDir().getAbsolutePath() + CACHE_DIR), String.format("%d.png", url.hashCode()));
            if (mPngFile.exists()) {
                // With inJustDecodeBounds set, this fills outHeight and outWidth without
                // allocating pixels; the value it returns is not the image and is overwritten
                // below.
                bitmap = BitmapFactory.decodeFile(mPngFile.getAbsolutePath(), options);
                // 计算缩放比

                int ScalingRateHu = Math.round((float) options.outHeight / height);
                // Float division rounded to nearest, so 1000 / 300 = 3.33 gives 3 and 1000 / 400 =
                // 2.5 also gives 3.
                int ScalingRateWu = Math.round((float) options.outWidth / width);
                // The larger ratio wins. For example, outHeight 1080 / height 270 = 4 and outWidth
                // 1920 / width 480 = 4 give inSampleSize 4. BitmapFactory treats values of 1 or
                // less, including a rounded 0, as 1.
                options.inSampleSize = (ScalingRateHu <= ScalingRateWu) ? ScalingRateWu : ScalingRateHu;
                // Turning bounds-only mode off makes the second decode return real pixels at the
                // chosen sample size.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(mPngFile.getAbsolutePath(), options);
                if (DEBUG) Log.w(TAG, "compressBitmap    bitmapByteCount:" + bitmap.getByteCount() + " simpleSize:" + options.inSampleSize + " outHeight:" + options.outHeight + " outWidth:" + options.outWidth);
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.w(TAG, "compressBitmap:" + (e != null ? e.getMessage() : "exception"));
            bitmap = null;
        }
        // Null when the file is absent or when any step above throws.
        return bitmap;
    }

    /**
     * 获取以像素个数缩率高宽的bitmap
     */
    public static Bitmap compressBinderBitmap(Context activity, String url, boolean is4K) {
        Bitmap bitmap = null;
        try {

            // bw and bf are byte counts: bf is the upper memory target and bf - bw the lower
            // bound, so targets are 100000 and 80000 normally and 25000 and 15000 when is4K is
            // set.
            int bw = 20000;
            int bf = 100000;
            if (is4K) {
                bw = 10000;
                bf = 25000;
            }
            int bfc = bf - bw;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = null;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;
            File mPngFile = new File(new File(activity.getExternalCacheDir().getAbsolutePath() + CACHE_DIR), String.format("%d.png", url.hashCode()));
            if (mPngFile.exists()) {
                bitmap = BitmapFactory.decodeFile(mPngFile.getAbsolutePath(), options);
                //计算原图 所占内存大小
                int bitmapByteCount = options.outWidth * options.outHeight * 4;
                // Starting at 0 means an image whose estimate of width times height times 4 bytes
                // is already at or below bf is decoded at full size, since BitmapFactory treats
                // values below 1 as 1.
                options.inSampleSize = 0;
                int Index = 0;
                int last = 0;
                // 依次尝试2的幂作为采样率；若内存低于 bf - bw 则退回上一个采样率
                while (bitmapByteCount > bf) {
                    // 计算缩放比
                    options.inSampleSize = (int) Math.round(Math.pow(2, Index));
                    // Each side is divided with integer truncation before the 4-bytes-per-pixel
                    // product, so 1000 wide at sample 8 counts as 125.
                    bitmapByteCount = Math.round(options.outWidth / options.inSampleSize * (options.outHeight / options.inSampleSize) * 4.0F);
                    // Dropping below bf - bw means this step went too far, so the previous sample
                    // is kept. With is4K false and a 1000x1000 image, samples 1, 2 and 4 give
                    // 4,000,000, 1,000,000 and 250,000 bytes, all above 100000; sample 8 gives
                    // 62,500, under 80000, so inSampleSize goes back to 4. A step landing between
                    // 80000 and 100000 ends the loop with that sample instead; if sample 1 is
                    // already under the bound, last is still 0 and decoding runs at full size.
                    if (bitmapByteCount < bfc) {
                        options.inSampleSize = last;
                        break;
                    }
                    last = options.inSampleSize;
                    // Index only grows, so samples run 1, 2, 4, 8 and onward until one of the two
                    // exits is met.
                    Index++;
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(mPngFile.getAbsolutePath(), options);
                if (DEBUG) Log.w(TAG, "compressBinderBitmap   bitmapByteCount:" + bitmap.getByteCount() + " simpleSize:" + options.inSampleSize + " outHeight:" + options.outHeight + " outWidth:" + options.outWidth);
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.w(TAG, "compressBinderBitmap:" + (e != null ? e.getMessage() : "exception"));
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 缓存图片还是在同步运行状态
     */
    public static boolean cacheFile(Context activity, String url) {
        boolean result = false;
        // Needs both storage permissions and a non-empty URL; otherwise returns false without
        // touching the network or disk.
        if (haveSDPermission(activity) && !TextUtils.isEmpty(url)) {
            File mPngFile = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            OutputStream fos = null;
            try {
                File dir = activity.getExternalCacheDir();
                // A missing cache directory leaves mPngFile null, so the method ends returning
                // false.
                if (dir != null && dir.exists()) {
                    // Must match the path rebuilt by compressBitmap and compressBinderBitmap.
                    mPngFile = new File(dir.getAbsolutePath() + CACHE_DIR, String.format("%d.png", url.hashCode()));
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // Only HTTP 200 writes a file; any other code leaves an earlier copy as it
                    // was.
                    if (connection.getResponseCode() == 200) {
                        is = connection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int readLen = 0;
                        // The /picasso/ subfolder may not exist yet on the first download.
                        if (!mPngFile.getParentFile().exists()) mPngFile.getParentFile().mkdirs();
                        fos = new FileOutputStream(mPngFile);
                        while ((readLen = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, readLen);
                        }
                        fos.flush();
                    }
                }
            } catch (Exception e) {
                if (DEBUG)
                    Log.w(TAG, "cacheFile:" + (e != null ? e.getMessage() : "exception"));
                // fos is set only once the file was opened for writing, so this removes a partial
                // download; failures before that leave any earlier file alone.
                if (fos != null) mPngFile.delete();
            } finally {
                // Runs on success and failure alike, disconnecting the connection before closing
                // the streams.
                try {
                    if (connection != null) connection.disconnect();
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    if (DEBUG)
                        Log.w(TAG, "cacheFile:" + (e != null ? e.getMessage() : "IOException"));
                }
            }
            // Success means the file exists afterwards, so a file left by an earlier call still
            // yields true even when this download failed before writing.
            result = (mPngFile != null && mPngFile.exists());
        }
        return result;
    }

    /**
     * Downloads and decodes without the disk cache or a permission check; reqh and reqw are target
     * height and width in pixels. Returns null for an empty URL, a non-200 response or any caught
     * exception.
     */
    public static Bitmap readBitmapFromServer(String url, int reqh, int reqw) {
        Bitmap bitmap = null;
        InputStream is = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // 新建一个URL对象
                URL url1 = new URL(url);
                // 打开一个HttpURLConnection连接
                HttpURLConnection urlConn = (HttpURLConnection) url1.openConnection();
                // 设置连接主机超时时间
                urlConn.setRequestMethod("GET");
                urlConn.setConnectTimeout(8000);
                urlConn.setReadTimeout(8000);
                if (urlConn.getResponseCode() == 200) {
                    //获取返回的数据
                    is = urlConn.getInputStream();
                    // ByteArrayOutputStream
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 创建一个Buffer字符串
                    byte[] buffer = new byte[4096];
                    // 每次读取的字符串长度，如果为-1，代表全部读取完毕
                    int len = 0;
                    // 使用一个输入流从buffer里把数据读取出来
                    while ((len = is.read(buffer)) != -1) {
                        // 用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
                        baos.write(buffer, 0, len);
                    }
                    // The whole body is buffered because decoding runs twice, once for bounds and
                    // once for pixels, and the network stream cannot be read again.
                    byte[] data = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPreferredConfig = null;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // 计算缩放比
                    int ScalingRateHu = Math.round(options.outHeight / reqh);
                    // Unlike compressBitmap these are integer divisions, truncated before
                    // Math.round sees them: 1000 / 300 gives 3 and 1000 / 400 gives 2. A zero reqh
                    // or reqw throws ArithmeticException, which the catch turns into a null
                    // result.
                    int ScalingRateWu = Math.round(options.outWidth / reqw);
                    options.inSampleSize = (ScalingRateHu <= ScalingRateWu) ? ScalingRateWu : ScalingRateHu;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    if (DEBUG)
                        Log.w(TAG, "readBitmapFromServer:" + (bitmap != null ? bitmap.getByteCount() : "bitmap is null"));
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (Exception e) {
                if (DEBUG)
                    Log.w(TAG, "readBitmapFromServer:" + (e != null ? e.getMessage() : "exception"));
            } finally {
                //关闭资源
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    if (DEBUG)
                        Log.w(TAG, "readBitmapFromServer:" + (e != null ? e.getMessage() : "IOException"));
                }
            }
        }
        return bitmap;
    }

    /**
     * Below API 23 storage permissions are granted at install time, so this returns true; from 23
     * on both read and write must be granted at runtime.
     */
    public static boolean haveSDPermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = context.checkSelfPermission(WRITE_EXTERNAL_STORAGE);
            int readPermission = context.checkSelfPermission(READ_EXTERNAL_STORAGE);
            result = writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }
}
