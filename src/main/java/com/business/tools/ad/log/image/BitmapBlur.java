/*
 * Reads the pixels into an int array, blurs that array pass by pass, then writes it back and
 * returns the same bitmap, which must be mutable for setPixels to succeed.
 */
package com.business.tools.ad.log.image;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in place by averaging each pixel's eight neighbours at the given
 * radius, repeating with the radius halved until it drops below 1.
 */
public class BitmapBlur {


    public static Bitmap blur(Bitmap bmp, int radius) {

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        // A radius of 5 runs passes at 5, 2 and 1. A radius below 1 runs none and writes the
        // pixels back unchanged.
        for (; radius >= 1; radius /= 2) {

            // xx walks rows and yy walks columns, skipping a border of radius pixels so every
            // neighbour index stays inside the array. A side of 2 * radius or less skips the pass.
            for (int xx = radius; xx < h - radius; xx++ ) {

                for (int yy = radius; yy < w - radius; yy++) {

                    // Results are written into the array being read, so later pixels average
                    // neighbours above and to the left that this pass already changed.
                    int currentPixel = xx * w + yy;
                    int lp = currentPixel - radius;
                    int rp = currentPixel + radius;

                    int r1 = pix[lp - radius * w];
                    int r2 = pix[rp - w * radius];
                    int r3 = pix[currentPixel - radius * w];
                    int r4 = pix[lp + w * radius];
                    int r5 = pix[rp + w * radius];
                    int r6 = pix[currentPixel + w * radius];
                    int r7 = pix[currentPixel - radius];
                    int r8 = pix[rp];

                    int dv = r1 & 0xFF0000;
                    dv += (r2 & 0xFF0000);
                    dv += (r3 & 0xFF0000);
                    dv += (r4 & 0xFF0000);
                    dv += (r5 & 0xFF0000);
                    dv += (r6 & 0xFF0000);
                    dv += (r7 & 0xFF0000);
                    dv += (r8 & 0xFF0000);

                    int dva = r1 & 0xFF;
                    dva += (r2 & 0xFF);
                    dva += (r3 & 0xFF);
                    dva += (r4 & 0xFF);
                    dva += (r5 & 0xFF);
                    dva += (r6 & 0xFF);
                    dva += (r7 & 0xFF);
                    dva += (r8 & 0xFF);

                    int dvp = r1 & 0xFF00;
                    dvp += (r2 & 0xFF00);
                    dvp += (r3 & 0xFF00);
                    dvp += (r4 & 0xFF00);
                    dvp += (r5 & 0xFF00);
                    dvp += (r6 & 0xFF00);
                    dvp += (r7 & 0xFF00);
                    dvp += (r8 & 0xFF00);

                    // Shifting by 3 divides each channel sum by 8, the mask drops bits spilled
                    // from the next channel, and alpha becomes opaque. Eight red bytes of 0x80 sum
                    // to 0x4000000 and come back as 0x800000.
                    pix[currentPixel] = 0xFF000000
                            | dv >> 3 & 0xFF0000
                            | dva >> 3 & 0xFF
                            | dvp >> 3 & 0xFF00;
                }
            }
        }

        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }
}
