package com.business.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void aCachedWideImageAskedForAtItsOwnSizeIsNotShrunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/banner.png";
        // where cacheFile keeps the download of url
        File file = new File(app.getExternalCacheDir().getAbsolutePath() + "/picasso/", url.hashCode() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = BitmapUtils.compressBitmap(app, url, 100, 400);
        assertEquals(400, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
    }
}
