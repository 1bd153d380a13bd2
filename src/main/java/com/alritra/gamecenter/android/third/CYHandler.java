package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps a copy of the fingerprint id in the app's files: encrypted with the keystore key and
 * hidden in a small PNG.
 */
public class CYHandler {
    private static final String FILE_NAME = "cy.png";

    public static void save(Activity act, String fpid) {
        if (act == null || TextUtils.isEmpty(fpid)) {
            return;
        }
        try {
            String text = new KSUtil().encrypt(fpid);
            // two pixels per character plus two for the length, so ISUtil need not scale it
            int side = (int) Math.ceil(Math.sqrt(text.length() * 2 + 2));
            Bitmap bmp = ISUtil.hideTextToBmp(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888), text);
            // Replaces any earlier copy in the app's private files dir.
            FileOutputStream out = new FileOutputStream(new File(act.getFilesDir(), FILE_NAME));
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Failures are only logged, so the copy stays missing until the next login writes it.
            SDKLog.e("CYHandler save failed: " + e);
        }
    }

    /**
     * After a login the copy is written again when it is missing or holds another id.
     */
    public static void onLoginSucc(Activity act, String fpid) {
        if (act == null || TextUtils.isEmpty(fpid)) {
            return;
        }
        // A missing, undecodable or undecryptable file reads as null, which never equals fpid, so
        // it is written again.
        if (!fpid.equals(read(act))) {
            save(act, fpid);
        }
    }

    private static String read(Activity act) {
        File file = new File(act.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try {
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
            return new KSUtil().decrypt(ISUtil.retrieveFromBmp(bmp));
        } catch (Exception e) {
            SDKLog.e("CYHandler read failed: " + e);
            return null;
        }
    }
}
