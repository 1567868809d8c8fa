/*
 * Loads list images off the main thread and hands them back to the main thread through
 * mainHandler. It looks first in the application's soft-reference drawable cache, then in a file
 * cache on external storage named from the URL, then on the network. Each loadImage call starts
 * its own thread, which blocks on lock while loading is paused by lock() and goes on after
 * unlock(). After a lock, only positions inside the range set by setLoadLimit are loaded, and
 * restore() returns to loading every position. Image callbacks are skipped when loading is paused
 * by the time they run, but error callbacks are not.
 */
package com.pritano.droid.syncimageloader;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

public class SyncImageLoader {
	private Object lock = new Object();
	private volatile boolean allowLoad = true;
	/**
	 * While true, the position window is ignored; lock() clears it and only restore() sets it
	 * again.
	 */
	private volatile boolean firstLoad = true;
	/**
	 * Inclusive bounds of the positions loaded after a lock; for example, 3 and 8 load positions 3
	 * to 8.
	 */
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;
	/**
	 * Bound to the looper of the thread that builds the loader, which is where listener callbacks
	 * run.
	 */
	final Handler mainHandler = new Handler();
	private BaseApplication app;

	public SyncImageLoader(BaseApplication app) {
		this.app = app;
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range is ignored and the old limits stay; equal bounds allow a single
		// position.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		this.allowLoad = true;
		// Does not wake threads already waiting on lock; only unlock does.
		this.firstLoad = true;
	}

	public void lock() {
		this.allowLoad = false;
		this.firstLoad = false;
	}

	public void unlock() {
		this.allowLoad = true;
		// allowLoad is set before notifyAll, so woken threads pass the check that follows.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer position, final String imageUrl,
			final OnImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// Checked once, not in a loop. After waking or an interrupt the thread goes
					// on, and the test below decides whether it loads.
					if (!allowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							Clog.e(e.getMessage());
						}
					}
				}
				// A request that fails both tests ends with no callback at all, for example
				// position 10 when the limits are 3 and 8.
				if (allowLoad && firstLoad) {
					loadImage(imageUrl, position, listener);
				} else if (allowLoad && position <= stopLoadLimit
						&& position >= startLoadLimit) {
					loadImage(imageUrl, position, listener);
				}

			}
		}).start();
	}

	private void loadImage(final String imageUrl, final Integer position,
			final OnImageLoadListener listener) {
		if (app.drawableCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = app.drawableCache
					.get(imageUrl);
			// The collector may have cleared the soft reference; then the image is loaded again
			// below.
			final Drawable drawable = softReference.get();
			if (drawable != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (allowLoad) {
							listener.onImageLoad(position, drawable);
						}
					}
				});
				return;
			}
		}
		try {
			final Drawable drawable = loadImageFromUrl(imageUrl);
			// A null result is not cached but is still passed to the listener.
			if (drawable != null) {
				app.drawableCache.put(imageUrl, new SoftReference<Drawable>(
						drawable));
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Re-read on the main thread, so a lock() made during the download drops this
					// result.
					if (allowLoad) {
						listener.onImageLoad(position, drawable);
					}
				}
			});
		} catch (IOException e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(position);
				}
			});
			Clog.e(e.getMessage());
		}
	}

	public static Drawable loadImageFromUrl(String url) throws IOException {
		Drawable d = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The cache directory is not created here. A missing one makes FileOutputStream throw,
			// which the caller reports through onError.
			File file = new File(Environment.getExternalStorageDirectory() + "/lookmook/imagecache/" + MD5.getMD5(url));
			if (!file.exists()) {
				URL m = new URL(url);

				InputStream i = (InputStream) m.getContent();

				DataInputStream in = new DataInputStream(i);
				FileOutputStream out = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int byteread = 0;
				try {
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
				} catch (IOException e) {
					// A partial file is removed so that a later call does not decode a truncated
					// cache entry.
					file.delete();
					throw e;
				} finally {
					// Nested so the output file is closed even if closing the input throws.
					try {
						in.close();
					} finally {
						out.close();
					}
				}

				// the network stream is used up, so decode the cached file
				InputStream fileIn = new FileInputStream(file);
				try {
					d = Drawable.createFromStream(fileIn, "src");
				} finally {
					fileIn.close();
				}
			} else {
				InputStream i = new FileInputStream(file);
				try {
					d = Drawable.createFromStream(i, "src");
				} finally {
					i.close();
				}
			}
		} else {
			// Without mounted external storage nothing is written to disk, and each call downloads
			// again.
			URL m = new URL(url);

			InputStream i = (InputStream) m.getContent();
			try {
				d = Drawable.createFromStream(i, "src");
			} finally {
				i.close();
			}
		}

		return d;
	}

	// 对外界开放的回调接口
	public interface OnImageLoadListener {
		// 当图片加载成功后回调
		void onImageLoad(Integer position, Drawable drawable);

		// 当图片加载出错时回调
		void onError(Integer position);
	}

}
