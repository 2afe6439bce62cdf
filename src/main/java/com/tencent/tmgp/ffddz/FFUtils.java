/*
 * Provides two Bitmap helpers: one encodes an image as full-quality PNG bytes, and one shrinks an
 * image until its in-memory pixel size, from getByteCount, is no more than 32768 bytes. The shrink
 * first scales the longer side to 200 pixels, then steps down by 90 percent until the size fits.
 */
package com.tencent.tmgp.ffddz;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 工具类
 */
public class FFUtils {

    /**
     * 由Bitmap转换成byte数组
     * @param bmp 图片
     * @param needRecycle 是否需要回收图片内存
     * @return 返回byte数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The image is compressed before it is recycled, because a recycled bitmap can no longer
        // be drawn.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 缩小缩略图，使其字节数不超过32KB
     * @param origImg 原图
     * @return 返回缩小后的图片
     */
    public static Bitmap fixWXThumbImg(Bitmap origImg) {

        int maxByteCount = 32 * 1024;
        int origWidth = origImg.getWidth();
        int origHeight = origImg.getHeight();
        int origByteCunt = origImg.getByteCount();

        Bitmap resultImg = origImg;

        if ((origByteCunt > maxByteCount)) {

            if (origWidth > 200 || origHeight > 200) {

                // Example at four bytes per pixel: 800x400 gives rate 0.25 and 200x100, which is
                // 80000 bytes. The loop then produces 180x90, 162x81, 145x72, 130x64 (33280), and
                // finally 117x57 (26676), where it stops.
                double rate = 200d / origHeight;
                if (origWidth > origHeight) {
                    rate = 200d / origWidth;
                }

                int newWidth = (int)(origWidth * rate);
                int newHeight = (int)(origHeight * rate);

                resultImg = Bitmap.createScaledBitmap(origImg, newWidth, newHeight, true);
                // createScaledBitmap can return the same object when the size does not change, so
                // the source is recycled only when it differs from the result.
                if (resultImg != origImg) {
                    origImg.recycle();
                }
                origWidth = resultImg.getWidth();
                origHeight = resultImg.getHeight();
                origByteCunt = resultImg.getByteCount();
            }

            while (origByteCunt > maxByteCount) {
                Bitmap tempImg = Bitmap.createScaledBitmap(resultImg, (int)(origWidth * 0.9), (int)(origHeight * 0.9), true);
                if (tempImg != resultImg) {
                    resultImg.recycle();
                }
                resultImg = tempImg;
                origWidth = resultImg.getWidth();
                origHeight = resultImg.getHeight();
                origByteCunt = resultImg.getByteCount();
            }
        }

        return resultImg;
    }

}
