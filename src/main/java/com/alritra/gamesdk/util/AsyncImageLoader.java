/*
 * Loads images from URLs into ImageViews through three tiers: a soft-reference memory cache, files
 * in a cache directory, and downloads on a ten-thread pool. load first binds each view to its URL
 * with an AsyncDrawable placeholder, and a bitmap is applied later only if the view is still bound
 * to that URL. URLs being downloaded are tracked in threadSet, while downloadMaps collects the
 * views waiting on each URL so the worker can update them on the main thread. init must run before
 * load, since it creates the maps, the pool and the cache path.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    private static AsyncImageLoader instance;
    /**
     * Keys are URL strings for downloaded images and Integer drawable ids for the default image. A
     * key mapped to null marks a failed download.
     */
    private Map<Object, SoftReference<Bitmap>> bitmapCache;

    private String cacheDir;

    private Context context;

    private String defaultResId;

    private static ExecutorService executorService;

    private Map<String, Set<ImageView>> downloadMaps;

    /**
     * Holds the URLs with a download in progress. A URL is added when its ImageLoadRunnable is
     * built and removed when its run ends.
     */
    private Set<String> threadSet;

    private static String defaultStorePath;

    public static AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    private AsyncImageLoader() {
    }

    public void init(Context context, String defResId) {
        init(context, defResId, null);
    }

    /**
     * The pool is static and built once, but the maps are replaced on every call, so calling init
     * again drops the memory cache and the lists of waiting views. An empty or null cacheDir falls
     * back to the SDKBufDir image directory.
     */
    public void init(Context context, String defResId, String cacheDir) {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(10);
        }
        // the pool's threads write these too
        downloadMaps = Collections.synchronizedMap(new HashMap<String, Set<ImageView>>());

        threadSet = Collections.synchronizedSet(new HashSet<String>());

        bitmapCache = Collections.synchronizedMap(new HashMap<Object, SoftReference<Bitmap>>());

        this.context = context;

        this.defaultResId = defResId;

        if(!TextUtils.isEmpty(cacheDir)) {
            this.cacheDir = cacheDir;
        } else {
            this.cacheDir = getDefaultStorePath();
        }

    }

    public void load(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        } else if (url == null || url.length() <= 0) {
            setDefaultImage(imageView, defaultResId);
            return;
        }
        // The placeholder goes on first, so a slower, earlier load for another URL cannot
        // overwrite this view afterwards.
        setImage(imageView, url);
        // A present key whose soft reference was cleared, or whose entry is null from a failed
        // download, yields null here. In that case the view gets the default image, with no retry
        // from disk or network.
        if (containsMemCache(url)) {
            Bitmap bitmap = getMemCache(url);
            if (bitmap != null) {
                setImage(imageView, bitmap, false, url);
            } else {
                setDefaultImage(imageView, defaultResId);
            }
        } else if (diskCacheExist(url)) {
            Bitmap bitmap = getDiskCache(url);
            if (bitmap != null) {
                setImage(imageView, bitmap, url);
                if (containsMemCache(url)) {
                    bitmapCache.remove(url);
                }
                bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
            } else {
                // getDiskCache returns null while the URL is still downloading or when the file
                // cannot be decoded.
                setDefaultImage(imageView, defaultResId);
            }
        } else if (!downloadMaps.containsKey(url)) {
            Set<ImageView> views = new HashSet<ImageView>();
            views.add(imageView);
            synchronized (downloadMaps) {
                downloadMaps.put(url, views);
            }
            executorService.submit(new ImageLoadRunnable(url));
        } else {
            // A download for this URL is already registered, so the view joins its waiters instead
            // of starting another.
            Set<ImageView> views = downloadMaps.get(url);
            if(views == null) {
                views = new HashSet<ImageView>();
            }
            synchronized (views) {
                views.add(imageView);
            }
        }

    }

    private void setDefaultImage(ImageView imageView, String defaultResId) {
        // The default bitmap is cached under its drawable id. setImageBitmap replaces the URL
        // placeholder, so this view is no longer bound to any URL.
        int drawableResId = ResourceUtil.getDrawableId(context, defaultResId);
        if (containsMemCache(drawableResId)) {
            Bitmap cacheBit = getMemCache(drawableResId);
            if (cacheBit != null) {
                imageView.setImageBitmap(cacheBit);
            } else {
                Bitmap zipBit = BitmapUtil.zipBitmap(context,
                        this.defaultResId);
                bitmapCache.put(drawableResId, new SoftReference<Bitmap>(zipBit));
                imageView.setImageBitmap(zipBit);
            }

        } else {
            Bitmap zipBit = BitmapUtil.zipBitmap(context, this.defaultResId);
            bitmapCache.put(drawableResId, new SoftReference<Bitmap>(zipBit));
            imageView.setImageBitmap(zipBit);
        }
    }

    private void setImage(ImageView imageView, String bindUrl) {
        setImage(imageView, null, bindUrl);
    }

    private void setImage(ImageView imageView, Bitmap bitmap, String bindUrl) {
        setImage(imageView, bitmap, true, bindUrl);
    }

    /**
     * Applies the bitmap only when the view's drawable is still an AsyncDrawable bound to bindUrl.
     * For example, a view rebound to URL B ignores a late result for URL A. A null bitmap installs
     * the placeholder instead.
     */
    private void setImage(ImageView imageView, Bitmap bitmap, boolean isAnim,
                          String bindUrl) {
        if (bitmap != null) {
            if (isAnim) {
                imageView.setAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_in));
            } else {
                imageView.setAnimation(null);
            }
            if (imageView.getDrawable() != null
                    && imageView.getDrawable() instanceof AsyncDrawable) {
                if (((AsyncDrawable) imageView.getDrawable()).getBindUrl()
                        .equals(bindUrl)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        } else {
            imageView.setImageDrawable(new AsyncDrawable(bindUrl));
        }
    }

    /**
     * Returns null for a missing key, where dereferencing the null entry throws and is caught and
     * logged, and also for a cleared soft reference.
     */
    private Bitmap getMemCache(Object key) {
        try {
            return bitmapCache.get(key).get();
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return null;
    }

    private Bitmap getDiskCache(String url) {
        Bitmap bitmap;
        File file = new File(cacheDir, getLocalFileName(url));
        // While the URL is in threadSet, its file is still being written, so it is not decoded.
        if (threadSet.contains(url)) {
            return null;
        } else {
            if ((bitmap = BitmapUtil.zipBitmap(file.getAbsolutePath())) == null) {
                // drop the unreadable cache file
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }
        }
        return bitmap;
    }

    private boolean containsMemCache(Object key) {
        return bitmapCache.containsKey(key);
    }

    private boolean diskCacheExist(String cacheUrl) {
        // Creating the cache directory when missing is a side effect of this check.
        checkandMakeDir(cacheDir);
        File dir = new File(cacheDir);
        String localName = getLocalFileName(cacheUrl);
        File cacheFile = new File(dir, localName);
        SDKLog.i("check disk image cache : " + cacheFile.getAbsolutePath());
        return cacheFile.exists();
    }

    /**
     * Placeholder drawable with no bitmap that records which URL a view is waiting for.
     */
    class AsyncDrawable extends BitmapDrawable {

        private String url;

        AsyncDrawable(String url) {
            this.url = url;
        }

        public String getBindUrl() {
            return url;
        }
    }

    public String getNetFileName(String url) {
        if (url != null && url.length() > 0) {
            String[] res = url.split("/");
            return res[res.length - 1];
        } else {
            return null;
        }

    }

    public String getLocalFileName(String url) {
        if (url != null && url.length() > 0) {
            // Prefixes the MD5Util.MD5 value of the whole URL to its last segment, so two URLs
            // ending in the same file name get different local files.
            return MD5Util.MD5(url) + getNetFileName(url);
        } else {
            return null;
        }
    }

    public String getDefaultStorePath() {
        defaultStorePath = SDKBufDir.GetBufDir("image");
        return defaultStorePath;
    }

    private void checkandMakeDir(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    private String getSDcardPath() {
        // Returns the external storage root with a trailing '/' when it is mounted, otherwise an
        // empty string.
        boolean hasSDcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSDcard) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/";
        }
        return "";
    }

    /**
     * Runs one download per URL. It fetches into the local cache file, records the result in the
     * memory cache, then hands the bitmap to the waiting views.
     */
    class ImageLoadRunnable implements Runnable {
        private String path;
        private File diskFile;

        /**
         * Runs on the thread calling load, so the URL is in threadSet before load returns. Any
         * older file for it is deleted so a stale copy is not decoded later.
         */
        public ImageLoadRunnable(String path) {
            this.path = path;
            threadSet.add(path);
            diskFile = new File(cacheDir, getLocalFileName(path));
            if (diskFile.exists()) {
                diskFile.delete();
            }
        }

        private void destroy() {
            threadSet.remove(path);
        }

        @Override
        public void run() {
            URL url;
            Bitmap bit = null;
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            byte[] buffer;
            int len;
            int fileLen = 0;
            try {
                url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                // Sets a connect timeout of 5000 ms. getContentLength gives -1 when the server
                // sends no length.
                conn.setConnectTimeout(5000);
                fileLen = conn.getContentLength();
                in = conn.getInputStream();
                buffer = new byte[4096];
                out = new FileOutputStream(diskFile);
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // an incomplete download is marked as a failed cache entry (-1: length not sent)
                if (fileLen != -1 && diskFile.length() != fileLen) {
                    // For example, Content-Length 2048 with 1500 bytes on disk stores a null
                    // entry. fileLen stays 0 if the request fails before the header, so that case
                    // goes on to the decode attempt.
                    bitmapCache.put(path, null);
                } else if ((bit = BitmapUtil.zipBitmap(diskFile.getAbsolutePath())) != null) {
                    bitmapCache.put(path, new SoftReference<Bitmap>(bit));
                    final Bitmap loaded = bit;
                    // Waiters are read when the download ends, so views added while it ran are
                    // included.
                    final Set<ImageView> views = downloadMaps.get(path);
                    // Views are notified only on success, on the main thread. After a failure the
                    // null cache entry makes later loads show the default image.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!views.isEmpty()) {
                                for (ImageView img : views) {
                                    if (img == null) {
                                        continue;
                                    }
                                    // setImage re-checks the binding, so views rebound to another
                                    // URL in the meantime are left alone.
                                    setImage(img, loaded, path);
                                }
                            }
                        }
                    });
                } else {
                    bitmapCache.put(path, null);
                }
                // The URL leaves threadSet only after its cache entry is written, so until then
                // getDiskCache keeps refusing the partly written file.
                destroy();
            }
        }
    }
}
