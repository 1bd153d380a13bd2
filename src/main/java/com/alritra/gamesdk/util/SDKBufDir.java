/*
 * Static helpers that choose, create, read, write and delete files for the SDK, preferring
 * external storage and falling back to app-internal directories. The path helpers test whether
 * external storage is mounted on every call, and GetAccountDBPath also weighs the Android version
 * and the storage permission. Read and write helpers catch their exceptions and print or log them,
 * returning null or an empty string instead of throwing. readFile and writeFile simply forward to
 * the stream-based versions.
 */
package com.alritra.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.compat.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKBufDir {
	static String TAG = "SDKBufDir";

	/**
	 * Deletes every file under the path recursively; directories are walked but left in place, and
	 * a missing path does nothing.
	 */
	public static void DelFile(String pathStr) {
		File fp = new File(pathStr);
		if (!fp.exists()) {
			return;
		}
		if (fp.isFile()) {
			fp.delete();
		}
		if (fp.isDirectory()) {
			String[] fileStrs = fp.list();
			for (String fileStr : fileStrs) {
				// list() returns bare names, so resolve them against the directory
				DelFile(new File(fp, fileStr).getAbsolutePath());
			}
		}
	}

	/**
	 * Joins the file name onto GetBufDir's result with "//" after creating the dir, e.g.
	 * "/sdcard/x" and "a.txt" give "/sdcard/x//a.txt"; if SDKValid rejects the dir the bare name
	 * is returned, and null when there is no dir.
	 */
	public static String GetBufFile(String strDirPath, String strFilePath) {
		String strDir = GetBufDir(strDirPath);
		if (strDir != null) {
			CreateDir(strDir);
			if (SDKValid.IsValidString(strDir)) {
				strDir += "//" + strFilePath;
			} else {
				strDir = strFilePath;
			}
			return strDir;
		} else {
			return null;
		}
	}

	public static void writeFile(String name, String msg) {
		writeFileSdcard(name, msg);
	}

	public static String readFile(String name) {
		return readFileSdcard(name);
	}

	/**
	 * mkdirs creates missing parents too; its result is not checked.
	 */
	public static void CreateDir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 如果有SD卡，在sd卡下创建一个bind，方便卸载后数据不丢失
	 */
	public static void makeBindFile() {
		// Without mounted external storage the marker is the cache path with "bind" appended
		// directly, with no separator between them.
		String def = SDKWrapper.getInstance().getContext().getCacheDir()
				.getAbsolutePath() + "bind";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			def = Environment.getExternalStorageDirectory() + File.separator
					+ "data" + File.separator + "data" + File.separator
					+ "com.alritra.game" + File.separator + "bind";
		}
		CreateDir(def);
	}

	/**
	 * Checks the same path makeBindFile creates, chosen again from the mount state at this call.
	 */
	public static boolean getBindStatus() {
		String def = SDKWrapper.getInstance().getContext().getCacheDir()
				.getAbsolutePath() + "bind";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			def = Environment.getExternalStorageDirectory() + File.separator
					+ "data" + File.separator + "data" + File.separator
					+ "com.alritra.game" + File.separator + "bind";
		}
		File f = new File(def);
		return f.exists();
	}

	/**
	 * True only when external storage is mounted and a file or directory named bug exists at that
	 * path.
	 */
	public static boolean getBugMode() {
		boolean isExist = false;
		String bugMode = Environment.getExternalStorageDirectory()
				+ File.separator + "data" + File.separator + "data"
				+ File.separator + "com.alritra.game" + File.separator + "bug";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f = new File(bugMode);
			isExist = f.exists();
		}

		return isExist;
	}

	public static String GetAccountDBFile(Context ctx) {
		return GetAccountDBFile(ctx, null);
	}

	public static String GetAccountDBFile(Context ctx, String subFoler) {
		String def = GetAccountDBPath(ctx, "com.alritra.game");
		/* 创建子目录夹 */
		if (!TextUtils.isEmpty(subFoler)) {
			// A non-empty subFoler is appended with a trailing separator, e.g.
			// ".../com.alritra.game/" and "logs" give ".../com.alritra.game/logs/".
			def = def + subFoler + File.separator;
		}

		CreateDir(def);
		Log.d(TAG, "DB file path is " + def);
		return def;
	}

	public static String GetAccountDBPath(Context ctx, String pkg) {
		String def = ctx.getFilesDir().getAbsolutePath();
		try {

			// Above Android Q (API 30 and up) only the internal files dir plus the package folder
			// is used.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				def = def + File.separator + pkg + File.separator;
				SDKLog.i("=======dbpath:=====" + def);
				CreateDir(def);
			} else {
				// On Q and below: unmounted storage leaves the bare files dir, mounted without
				// WRITE_EXTERNAL_STORAGE gives filesDir/pkg/, and with the permission gives
				// external /data/data/pkg/.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					boolean permission = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE));
					if (!permission) {
						def = def + File.separator + pkg + File.separator;
					} else {
						// 有sd卡就取sd卡的目录
						def = Environment.getExternalStorageDirectory()
								+ File.separator + "data" + File.separator
								+ "data" + File.separator + pkg + File.separator;
					}
					CreateDir(def);
				}
			}
		} catch (Exception ep) {
			ep.printStackTrace();
		}
		SDKLog.i(TAG, "DB dir path is " + def);
		return def;
	}

	public static String GetOldAccountDBFile(Context ctx) {
		return GetAccountDBPath(ctx, "com.alritra.game") + "alritra.db";
	}

	public static String GetMomoAccountDBFile(Context ctx) {
		// As with the bind path, no separator comes before "alritra.db", so the fallback file sits
		// beside the cache dir.
		String def = ctx.getCacheDir().getAbsolutePath() + "alritra.db";
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				def = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + "data" + File.separator
						+ "com.alritra.momo.game" + File.separator;
				CreateDir(def);
				def = def + "alritra.db";
			}
		} catch (Exception ep) {
			ep.printStackTrace();
		}
		Log.d(TAG, "DB file path is " + def);
		return def;
	}

	public static String GetBufDir(String strDirPath) {

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// java.io.File collapses the doubled slashes and drops the trailing one, so the
				// returned path has no trailing separator.
				strDirPath = Environment.getExternalStorageDirectory()
						+ "//"
						+ strDirPath + "//";
				File f = new File(strDirPath);
				if (!f.exists())
					f.mkdirs();
				return f.getAbsolutePath();
			}
		} catch (Exception ep) {
			ep.printStackTrace();
		}

		// 无法使用SD卡时，退回到缓存目录
		if (SDKWrapper.getInstance().getContext() != null) {
			File cacheDir = SDKWrapper.getInstance().getContext().getCacheDir();
			if (cacheDir != null) {
				return cacheDir.getAbsolutePath();
			}
		}

		return null;
	}

	static void delFileContext(String path) {
		SDKWrapper.getInstance().getContext().deleteFile(path);
	}

	/**
	 * Reads from the app's private files dir in 1024-byte chunks, decoding each chunk with the
	 * default charset; a missing file or read error gives an empty string.
	 */
	static String readFileContext(String path) {
		String res = "";
		try {
			FileInputStream fin = SDKWrapper.getInstance().getContext().openFileInput(path);
			byte[] buffer = new byte[1024];
			int onebyte;
			while ((onebyte = fin.read(buffer)) != -1) {
				res += new String(buffer, 0, onebyte);
			}
			fin.close();
		} catch (FileNotFoundException e) {
			Log.d("TestFile", "File not found.");
		} catch (IOException e) {
			Log.d("TestFile", "File write error.");
		}
		return res;
	}

	/**
	 * Overwrites the file with the bytes; any failure is only printed.
	 */
	public static void writeFileByBytes(String path, byte[] data) {

		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(data);
			fos.close();
		} catch (Exception ep) {
			ep.printStackTrace();
		}

	}

	/**
	 * Overwrites the file with the content encoded in the platform default charset; failures are
	 * only printed.
	 */
	static void writeFileSdcard(String path, String content) {

		try {
			FileOutputStream fout = new FileOutputStream(path);

			fout.write(content.getBytes());
			fout.close();
		} catch (Exception ep) {
			ep.printStackTrace();
		}

	}

	/**
	 * Sizes the buffer from available() and does a single read, decoding as UTF-8; any exception
	 * gives null.
	 */
	static String readFileSdcard(String path) {
		try {
			FileInputStream in = new FileInputStream(path);

			byte[] buffer = new byte[in.available()];
			int count = -1;
			String result = "";
			if ((count = in.read(buffer)) > -1) {
				result = new String(buffer,0,buffer.length,"UTF-8");
			}

			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Reads an asset in one read sized by available() and decodes it with the default charset; an
	 * IOException gives null.
	 */
	public static String readFileFromAssets(String path) {
		AssetManager asset = SDKWrapper.getInstance().getContext().getAssets();
		InputStream is;
		try {
			is = asset.open(path);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			return new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}


    public static void writeConfigLog(String jobject){
	}
}
