/*
 * Application-wide setup and shared state. onCreate reads the app version and device id, builds
 * the CupClient, and configures the Universal Image Loader. It registers a connectivity receiver
 * that marks networkObservable active or inactive and loads the native library. It also sizes two
 * byte-bounded LRU caches from available memory and adds a hidden overlay view that showNoNetwork
 * and hideNoNetwork toggle. Every display helper sends its request to that one loader, with
 * options built here. Screens share data through the public observables and lists, and every field
 * that onCreate assigns stays null until onCreate has run.
 */
package com.pritano.droid.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritano.droid.NotificationObservable;
import com.pritano.droid.R;
import com.pritano.droid.RefreshObservable;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.find.detail.DataObservable;
import com.pritano.droid.home.PageIndexObservable;
import com.pritano.droid.home.ReplyObservable;
import com.pritano.droid.home.ShareContent;
import com.pritano.droid.mine.DeletePostObserver;
import com.pritano.droid.mine.settings.AboutActivity;
import com.pritano.droid.post.TagView;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.service.AppContext;
import com.pritano.droid.util.CrashHandler;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.util.PhotoUtil;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.UUID;

public class BaseApplication extends Application {

    public enum PostEnterType {
        COMMON, TOPIC, ARENA
    }

    private static DisplayMetrics dm = new DisplayMetrics();
    /**
     * Drawable cache behind addGifToCache and getGifByCache, bounded in bytes and created in
     * onCreate.
     */
    LruCache<String, Drawable> cache;
    /**
     * Bitmap cache behind addBitmapToCache, getBitmapByPath and recycleBitmapInCache. It gets the
     * same byte budget as cache, so the two together may hold up to a quarter of the memory
     * reported as available at start.
     */
    LruCache<String, Bitmap> lruCache;

    /**
     * Window manager, layout parameters and view of the no-network overlay, each set once in
     * onCreate.
     */
    WindowManager wm;
    WindowManager.LayoutParams params;
    View view;

    private CupClient client;
    private ImageLoader imageLoader;
    private final NetworkObservable networkObservable = new NetworkObservable();
    private final CrashHandler crashHandler = CrashHandler.getSingletonInstance();
    /**
     * Soft references keyed by file path, written by addBitmapToCache(String) and cleared by
     * recycleBitmapInCache. getBitmapByPath reads lruCache, not this map.
     */
    private final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    public HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
    public boolean isSaveImageToLibrary = false;

    public NotificationObservable totalObservable = new NotificationObservable();
    public RefreshObservable refreshObservable = new RefreshObservable();
    public ReplyObservable replyObservable = new ReplyObservable();
    public DataObservable dataObservable = new DataObservable();
    public DeletePostObserver deletePostObserver = new DeletePostObserver();
    public PageIndexObservable pageIndexObservable = new PageIndexObservable();
    public List<Proto.Label> tempLabels;
    public List<TagView> tagViews;
    public List<Proto.Sticker> stickers;
    public List<StickerView> stickerViews;
    /**
     * A separate set of window parameters handed out by getMywmParams. The no-network overlay is
     * laid out with params, not with this one.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    public String version;
    public String deviceId;
    public PostEnterType postEnterType = PostEnterType.COMMON;
    public ShareContent shareContent;
    public Long enterId = null;
    public boolean isForeground = false;
    private static boolean hasAdd = false;

    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }

    public List<TagView> getTagViews() {
        return tagViews;
    }

    public void setTagViews(List<TagView> tagViews) {
        this.tagViews = tagViews;
    }

    public List<Proto.Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Proto.Sticker> stickers) {
        this.stickers = stickers;
    }

    public List<StickerView> getStickerViews() {
        return stickerViews;
    }

    public void setStickerViews(List<StickerView> stickerViews) {
        this.stickerViews = stickerViews;
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context that super.attachBaseContext has just attached.
        // It must run here, before onCreate, so that classes in the secondary dex files can be
        // loaded by everything that follows.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        version = AboutActivity.getAppVersionName(this);
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        client = new CupClient(this);
        imageLoader = ImageLoader.getInstance();
        // Loader tasks run at priority 3 (NORM_PRIORITY 5 minus 2) in FIFO order. The weak memory
        // cache lets the garbage collector reclaim decoded images, and the disc cache is capped at
        // 200 * 1024 * 1024 = 209,715,200 bytes. init must come before any displayImage call.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new WeakMemoryCache()).discCacheSize(200 * 1024 * 1024).build();
        imageLoader.init(imageLoaderConfiguration);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver lives as long as the application. On each connectivity change it marks
        // networkObservable active unless Util reports NO_NETWORK or UNKNOWN.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Proto.NetworkType networkType = Util.getNetworkType(context);
                if (Proto.NetworkType.NO_NETWORK != networkType && Proto.NetworkType.UNKNOWN != networkType) {
                    networkObservable.setNetworkActive(true);
                }
                else {
                    networkObservable.setNetworkActive(false);
                }
            }
        }, intentFilter);
        // Gives code that has no Context a static route to the application context; onTerminate
        // sets it back to null.
        AppContext.setContext(this.getApplicationContext());
        try
        {
            // Loads the native library named droid. If it is missing, the error is only logged and
            // start-up continues, so a later call to a native method from that library would throw
            // UnsatisfiedLinkError.
            System.loadLibrary("droid");
        } catch (UnsatisfiedLinkError e)
        {
            Clog.e("jni library not found!");
        }
        catch (Exception ex)
        {
        }

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoInfo);
        // Byte budget for each LRU cache: one eighth of the memory the system reports as available
        // right now. For example, 800 MB available gives 100 MB to cache and another 100 MB to
        // lruCache.
        long cacheSize = memoInfo.availMem/8;
        // sizeOf measures each entry in bytes, so cacheSize limits bytes, not the number of
        // entries. A drawable counts as 4 bytes per pixel of its intrinsic size.
        cache = new LruCache<String, Drawable>((int)cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                // Intrinsic width and height are -1 for drawables that have none, which would give
                // a size of 4 or a negative size; the floor of 1 keeps every entry counted. For
                // example, a 100x50 frame counts 100 * 50 * 4 = 20,000 bytes.
                return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4);
            }
        };
        lruCache = new LruCache<String, Bitmap>((int)cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts the real pixel storage, for example 100 * 100 * 4 = 40,000 bytes for a
                // 100x100 ARGB_8888 bitmap.
                return value.getByteCount();
            }
        };

        // Inflated without a parent, added to the WindowManager at most once below, and only shown
        // or hidden afterwards.
        view = LayoutInflater.from(this).inflate(R.layout.no_network_view, null);
        // A TYPE_SYSTEM_OVERLAY window needs the system alert window permission. Without it
        // addView throws, and the catch below turns that into a log line so start-up goes on.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // The strip hangs from the top edge at half opacity, pushed 48 dp down after converting to
        // pixels for this screen.
        params.gravity = Gravity.TOP;
        params.alpha = 0.5f;
        params.y = DisplayUtil.dp2px(this, 48);
        params.setTitle("Load Average");
        wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        try {
            wm.addView(view, params);
        } catch (RuntimeException e) {
            Clog.e("Failed to add no network view");
        }
        // Hidden from the start. This line runs even if addView failed, in which case
        // showNoNetwork later changes a view that is on no screen.
        view.setVisibility(View.GONE);
    }

    /**
     * The null check covers calls made before onCreate has inflated the view.
     */
    public void showNoNetwork() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoNetwork() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, never on a real device,
        // so AppContext is normally never cleared.
        AppContext.setContext(null);
    }

    public CupClient getClient() {
        return client;
    }

    /**
     * The application holds every observer registered here for its whole life, so each call needs
     * a matching deleteNetworkObserver before the observer can be collected.
     */
    public void addNetworkObserver(Observer observer) {
        networkObservable.addObserver(observer);
    }

    public void deleteNetworkObserver(Observer observer) {
        networkObservable.deleteObserver(observer);
    }

    public boolean isSdAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates an empty JPEG file with a random UUID name in the camera photo directory. If
     * createNewFile fails, the error is only logged and the returned File may not exist, so
     * callers must not assume it does.
     */
    public File genePhotoFile() {
        createPhotoDirIfNotExists();
        String filename = String.format("%s/%s.jpeg", FileDir.getCameraPhotoDir(this),
                UUID.randomUUID().toString());
        File file = new File(filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Clog.e("Failed to create file: " + filename);
            }
        }
        return file;
    }

    /**
     * Unlike genePhotoFile, this returns only a path under the temp subfolder and creates no file.
     * The loop draws new UUIDs until the name is free, so the path did not exist when it was
     * checked.
     */
    public String geneRandomTempPhotoFilePath() {
        createPhotoDirIfNotExists();
        File fileTemp = new File(FileDir.getCameraPhotoDir(this) + "/temp");
        if (!fileTemp.exists())
            fileTemp.mkdirs();
        String filename = String.format("%s/temp/%s.jpeg", FileDir.getCameraPhotoDir(this),
                UUID.randomUUID().toString());
        File file = new File(filename);
        while(file.exists()) {
            filename = String.format("%s/temp/%s.jpeg", FileDir.getCameraPhotoDir(this),
                   UUID.randomUUID().toString());
            file = new File(filename);
            if(!file.exists()) {
                break;
            }
        }
        return filename;
    }

    private void createPhotoDirIfNotExists() {
        File dir = new File(FileDir.getCameraPhotoDir(this));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * resId is shown for an empty uri or a failed load, but not while the image is loading.
     */
    public void displayImage(String path, ImageView imageView, int loadingResId) {
        imageLoader.displayImage(path, imageView, newDisplayImageOptions(loadingResId));
    }

    public void displayImage(String path, ImageView imageView) {
        imageLoader.displayImage(path, imageView, newDisplayImageOptions());
    }

    /**
     * Shows no placeholder of any kind. The image fades in over 100 ms once decoded and is kept at
     * full size in RGB_565.
     */
    public void displayImageWithNoLoadingImage(String path, ImageView imageView, ImageLoadingListener listener) {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .displayer(new FadeInBitmapDisplayer(100))
                .bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions displayImageOptions = builder.build();
        imageLoader.displayImage(path, imageView, displayImageOptions, listener);
    }

    /**
     * Passes no options, so the loader's defaults apply instead of newDisplayImageOptions.
     */
    public void displayImage(String path, ImageView imageView, ImageLoadingListener listener) {
        imageLoader.displayImage(path, imageView, listener);
    }

    public void displayImage(String path, ImageView imageView, int loadingResId, ImageLoadingListener listener) {
        imageLoader.displayImage(path, imageView, newDisplayImageOptions(loadingResId), listener);
    }

    public void displayImage(Proto.Photo photo, Proto.Photo.ImageType type, ImageView iv, int loadingResId) {
        String uri = PhotoUtil.buildUri(photo, type);
        imageLoader.displayImage(uri, iv, newDisplayImageOptions(loadingResId));
        // The uri tag lets displayImageWithFadeEffect tell which image this view already shows.
        iv.setTag(uri);
    }

    public void displayImageWithFadeEffect(Proto.Photo photo, Proto.Photo.ImageType type, ImageView iv, int loadingResId) {
        String uri = PhotoUtil.buildUri(photo, type);
        // The view's tag must be null or a String, or this cast throws. The fade is used only when
        // the view shows another uri or none, such as a recycled list row getting a new photo.
        // Rebinding the same uri uses plain options, so the image does not fade in again.
        String tag = (String)iv.getTag();
        if (tag == null || tag != null && !tag.equals(uri)) {
            int fadeTime = 300;
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageForEmptyUri(loadingResId)
                    .showImageOnFail(loadingResId)
                    .imageScaleType(ImageScaleType.NONE)
                    .displayer(new FadeInBitmapDisplayer(fadeTime))
                    .bitmapConfig(Bitmap.Config.RGB_565);
            // A value of -1 skips the loading image; the empty-uri and failure images above are
            // set either way.
            if (loadingResId != -1) {
                builder.showImageOnLoading(loadingResId);
            }
            DisplayImageOptions options = builder.build();
            imageLoader.displayImage(uri, iv, options);
        }
        else {
            imageLoader.displayImage(uri, iv, newDisplayImageOptions(loadingResId));
        }
        iv.setTag(uri);
    }

    /**
     * Unlike the overload that takes loadingResId, this leaves the view's tag unchanged.
     */
    public void displayImage(Proto.Photo photo, Proto.Photo.ImageType type, ImageView iv) {
        String uri = PhotoUtil.buildUri(photo, type);
        imageLoader.displayImage(uri, iv, newDisplayImageOptions());
    }

    public void displayImage(Proto.Photo photo, Proto.Photo.ImageType type, ImageView iv, ImageLoadingListener listener) {
        imageLoader.displayImage(PhotoUtil.buildUri(photo, type), iv, newDisplayImageOptions(), listener);
    }

    public void displayImage(Proto.Photo photo, Proto.Photo.ImageType type, ImageView iv, int loadingResId, ImageLoadingListener listener) {
        imageLoader.displayImage(PhotoUtil.buildUri(photo, type), iv, newDisplayImageOptions(loadingResId), listener);
    }

    public void clearImageCache() {
        // Clears only the disc cache; images in the memory cache stay.
        imageLoader.clearDiscCache();
    }

    private DisplayImageOptions newDisplayImageOptions() {
        // Default placeholder for the overloads that take no resource id.
        return newDisplayImageOptions(R.drawable.loading_pic);
    }

    public DisplayImageOptions newDisplayImageOptions(int resId) {
        // Keeps images in memory and on disc and shows resId for an empty uri or a failure, but
        // nothing while loading. It does not scale, and decodes to RGB_565 at 2 bytes per pixel
        // instead of 4.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public void addBitmapToCache(String filePath) {
        if (filePath != null) {
            // Decodes the whole file at full size. If decoding fails, bitmap is null, the map
            // stores a reference to null, and the overload below skips lruCache.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
            imageCache.put(filePath, softBitmap);
            addBitmapToCache(filePath, bitmap);
        }
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // A null key or null bitmap is ignored, since LruCache.put would throw on either. An
        // existing key is replaced, and the cache evicts least recently used entries while it is
        // over its byte budget.
        if (key != null && bitmap != null) {
            SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(bitmap);
            lruCache.put(key, bitmap);
        }
    }

    public void addGifToCache(String key, Drawable drawable) {
        // There is no null check here, and LruCache.put throws NullPointerException for a null key
        // or drawable.
        cache.put(key, drawable);
    }

    public Drawable getGifByCache(String key) {
        // Returns null on a miss; a hit makes the entry the most recently used.
        return cache.get(key);
    }

    /**
     * 可以根据一个键返回一个bitmap对象
     * @param key
     * @return
     */
    public Bitmap getBitmapByPath(String key) {
        // Returns null on a miss, and a hit counts as a use for eviction order.
        return lruCache.get(key);
    }

    /**
     * After this call the bitmap is recycled and gone from the cache; a caller still holding it
     * must not draw it.
     */
    public void recycleBitmapInCache(String key) {
        // The bitmap leaves the cache before recycle, so no later lookup can return it. System.gc
        // only asks the runtime to collect.
        Bitmap bitmap = lruCache.remove(key);
        if (bitmap != null) {
            bitmap.recycle();
            System.gc();
        }
        imageCache.remove(key);
    }

}
