/*
 * Hides a text string in the low bits of a bitmap's pixels and reads it back. The length goes into
 * the alpha channel of the first two pixels. Each character is then mapped to a 6-bit index in a
 * 64-symbol alphabet, and that index fills the lowest bit of red, green and blue across two
 * pixels. The image is first enlarged if it has fewer pixels than the text needs.
 */
package com.alritra.gamecenter.android.third;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;

/**
 * 图像隐写
 */
public class ISUtil {

    /**
     * 将textToHide隐写一到bitmap种，生成新的bitmap
     *
     * @param bitmap
     * @param textToHide
     * @return
     */
    public static Bitmap hideTextToBmp(Bitmap bitmap, String textToHide) throws Exception {
        // The text needs 2 pixels per character plus 2 header pixels. The copy is a mutable
        // ARGB_8888 bitmap, so setPixels can write to it without touching the caller's bitmap.
        bitmap = getEnoughBmpToSave(bitmap, (textToHide.length() * 2) + 2).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixel = new int[bitmap.getWidth() * bitmap.getHeight()];
        int len = textToHide.length();

        // Caps the length at 32767, which fits in the 16 bits split over the two header alphas.
        if (len > 32767) {
            throw new Exception("textToHide length must be less than 32768");
        }

        bitmap.getPixels(pixel, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The high byte of the length goes in pixel 0's alpha and the low byte in pixel 1's: a
        // length of 300 stores 1 and 44.
        pixel[0] = Color.argb((len >> 8) & 0xFF, Color.red(pixel[0]), Color.green(pixel[0]), Color.blue(pixel[0])); //alpha 存放长度
        pixel[1] = Color.argb(len & 0xFF, Color.red(pixel[1]), Color.green(pixel[1]), Color.blue(pixel[1]));
        int pos = 2;

        HashMap<Integer, Integer> hashMap = new HashMap<>(64);
        int index = 0;

        // Indices 0-25 are a-z, 26-51 are A-Z, 52-61 are digits, 62 is '+' and 63 is '/'. Any
        // other character, such as '=', finds no entry, and unboxing the null lookup throws.
        for (int i = 'a'; i <= 'z'; i++) {
            hashMap.put(i, index++);
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            hashMap.put(i, index++);
        }

        for (int i = '0'; i <= '9'; i++) {
            hashMap.put(i, index++);
        }

        hashMap.put((int) '+', index++);
        hashMap.put((int) '/', index);

        // The check pos < length - 1 makes sure the second pixel of each pair exists. For example,
        // 'Z' has index 51, binary 110011, so the first pixel's red, green and blue low bits
        // become 1, 1, 0 and the second's become 0, 1, 1. Color.rgb also makes these pixels fully
        // opaque.
        for (int i = 0; pos < pixel.length - 1 && i < len; i++) {
            //加密6位，前三位在第一个像素，后三位在第二个像素
            int charIndex = hashMap.get((int) textToHide.charAt(i));
            pixel[pos] = Color.rgb((Color.red(pixel[pos]) & 0xFE) | ((charIndex >> 5) & 1),
                    (Color.green(pixel[pos]) & 0xFE) | ((charIndex >> 4) & 1),
                    (Color.blue(pixel[pos]) & 0xFE) | ((charIndex >> 3) & 1));
            pos++;
            pixel[pos] = Color.rgb((Color.red(pixel[pos]) & 0xFE) | ((charIndex >> 2) & 1),
                    (Color.green(pixel[pos]) & 0xFE) | ((charIndex >> 1) & 1),
                    (Color.blue(pixel[pos]) & 0xFE) | (charIndex & 1));
            pos++;
        }

        bitmap.setPixels(pixel, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * 像素点不够，位图进行拉伸修改<br>
     * 每个字符使用2个像素点标记，前2标记字符数量，如果像素不够，无法存点完整信息
     *
     * @param bitmap
     * @param size
     * @return
     */
    private static Bitmap getEnoughBmpToSave(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pxSize = width * height;
        // Example: a 10x10 image holding 60 characters needs 122 pixels; 122/100 rounds up to 2,
        // giving 20x20 = 400 pixels.
        if (pxSize < size) {
            // Both sides are multiplied by the ratio rounded up, so the area grows by its square.
            float scaleFloat = (size * 1.0f) / pxSize;
            int scaleInt = (int) Math.ceil(scaleFloat);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaleInt * width, scaleInt * height, false);
        }
        return bitmap;
    }

    /**
     * 从bitmap中获取隐写信息
     *
     * @param bitmap
     * @return
     */
    public static String retrieveFromBmp(Bitmap bitmap) {
        int[] pixel = new int[bitmap.getWidth() * bitmap.getHeight()];
        int pos = 2;

        bitmap.getPixels(pixel, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Rebuilds the 16-bit length from the two header alphas, reversing the write.
        int len = ((Color.alpha(pixel[0]) << 8) | Color.alpha(pixel[1]));

        StringBuilder res = new StringBuilder();
        HashMap<Integer, Integer> hashMap = new HashMap<>(64);
        int index = 0;

        for (int i = 'a'; i <= 'z'; i++) {
            hashMap.put(index++, i);
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            hashMap.put(index++, i);
        }

        for (int i = '0'; i <= '9'; i++) {
            hashMap.put(index++, i);
        }

        hashMap.put(index++, (int) '+');
        hashMap.put(index, (int) '/');

        // Stops at the stored length or when no full pixel pair remains. Every 6-bit value has an
        // entry, so each pair decodes to some character.
        while (pos < pixel.length - 1 && res.length() < len) {
            //解密6位，前三位在第一个像素，后三位在第二个像素
            int charIndex = (((Color.red(pixel[pos]) & 1) << 5) | (Color.green(pixel[pos]) & 1) << 4) | ((Color.blue(pixel[pos])) & 1) << 3;
            pos++;
            charIndex = charIndex | ((Color.red(pixel[pos]) & 1) << 2) | ((Color.green(pixel[pos]) & 1) << 1) | ((Color.blue(pixel[pos])) & 1);
            pos++;
            res.append((char) (int) hashMap.get(charIndex));
        }
        return res.toString();
    }
}
