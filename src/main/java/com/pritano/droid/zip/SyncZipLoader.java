/*
 * Downloads a zip of numbered PNG frames on a new thread per call and unpacks it into a folder
 * under a shared base directory. It decodes the frames through the application's cache and posts
 * them to the listener on the thread that built the loader. A folder already present is reused
 * instead of downloaded. The positional zipProcess waits while lock() is in effect, then loads
 * only on the first pass or for positions inside the setLoadLimit range; allowLoad and firstLoad
 * are shared with these workers.
 */
package com.pritano.droid.zip;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.FileDir;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SyncZipLoader {

	private BaseApplication app;
	private Object lock = new Object();
	/**
	 * Volatile because lock(), unlock() and restore() write these flags while worker threads read
	 * them.
	 */
	private volatile boolean allowLoad = true;
	/**
	 * Lets every position load until lock() clears it; only restore() sets it again.
	 */
	private volatile boolean firstLoad = true;
	/**
	 * Static, so isDirInFileCache and all instances use the path set by the latest constructor.
	 */
	private static String baseDir;

	/**
	 * Inclusive range, 0..0 until setLoadLimit is called, so at first only position 0 passes the
	 * range test.
	 */
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;

	public SyncZipLoader(BaseApplication app) {
		this.app = app;
		baseDir = FileDir.getMultiImageBaseDir(app, "mulimage");
	}

	// 设置允许加载的position范围
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

	// 重置下载
	public void restore() {
		allowLoad = true;
		firstLoad = true;
	}

	// 锁定下载，新的加载任务将等待解锁
	public void lock() {
		// unlock() restores allowLoad but not firstLoad, so the load range applies from then on.
		allowLoad = false;
		firstLoad = false;
	}

	// 解锁并唤醒所有等待中的加载线程
	public void unlock() {
		synchronized (lock) {
			allowLoad = true;
			lock.notifyAll();
		}
	}

	public void zipProcess(final int position, final String zipUrl, final int imageNumbers,
			final OnZipProcessListener listener) {
		Thread zipThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// An if rather than a loop: one notify or an interrupt ends the wait, and
					// allowLoad is tested again below.
					if (!allowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							Clog.e(e.getMessage());
						}
					}
				}

				// Example: with range 3..6 after lock() and unlock(), position 4 loads, while
				// position 8 ends silently with no callback.
				if ((allowLoad && firstLoad)
						|| (allowLoad && position <= stopLoadLimit && position >= startLoadLimit)) {
					if (zipUrl != null)
						zipLoad(zipUrl, position, imageNumbers, listener);
				}
			}
		});
		zipThread.start();
	}

	public void zipProcess(final String zipUrl, final int imageNumbers, final OnZipProcessListener listener) {
		Thread zipThread = new Thread(new Runnable() {
			@Override
			public void run() {
				zipLoad(zipUrl, 0, imageNumbers, listener);
			}
		});
		zipThread.start();
	}

	// ZIP 文件下载以及解压到文件夹中
	private void zipLoad(final String imageUrl, final int position, final int imageNumbers,
			final OnZipProcessListener listener) {
		List<Drawable> drawables = null;
		try {
			// 检查解压目录是否已存在
			String imageDir = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			if (imageDir.contains(".zip"))
				imageDir = imageDir.substring(0, imageDir.length() - 4);

			if (!isDirInFileCache(imageDir)) {
				String fileDir = baseDir + File.separator + imageDir;
				File dirFile = new File(fileDir);
				if (!dirFile.mkdirs()) {
					Clog.e("create multi dir failture!");
					return;
				}

				ZipInputStream zin = null;
				// Stays false if download or unpacking throws, so the partial folder is deleted;
				// otherwise later calls would find it and skip downloading.
				boolean unpacked = false;
				try {
					URL finalUrl = new URL(imageUrl);
					URLConnection conn = finalUrl.openConnection();

					zin = new ZipInputStream(conn.getInputStream());

					ZipEntry ze = zin.getNextEntry();
					while (ze != null) {
						String entryFile = baseDir + File.separator + imageDir
								+ File.separator + ze.getName();
						File tempFile = new File(entryFile);
						// Entries resolving outside dirFile, such as names with ../, are skipped
						// and never written.
						if (!isInsideDir(dirFile, tempFile)) {
							zin.closeEntry();
							ze = zin.getNextEntry();
							continue;
						}
						if (!ze.isDirectory()) {
							FileOutputStream fout = new FileOutputStream(entryFile);
							BufferedOutputStream buffout = new BufferedOutputStream(
									fout, BUFFER);
							try {
								byte data[] = new byte[BUFFER];
								int count;
								while ((count = zin.read(data, 0, BUFFER)) != -1) {
									buffout.write(data, 0, count);
								}
								buffout.flush();
							} finally {
								buffout.close();
							}
						} else
							tempFile.mkdir();
						zin.closeEntry();
						ze = zin.getNextEntry();
					}
					unpacked = true;
				} finally {
					if (zin != null) {
						try {
							zin.close();
						} catch (IOException e) {
							Clog.e(e.getMessage());
						}
					}
					if (!unpacked)
						deleteDir(dirFile);
				}
			}
			// 将指定目录中的图片加载进内存
			drawables = getDrawables(baseDir, imageDir, imageNumbers);

			if (drawables != null) {
				final List<Drawable> drawablesTemp = drawables;
				// allowLoad is checked again on delivery, so results that arrive while loading is
				// locked are dropped.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (allowLoad && listener != null)
							listener.onZipProcessFinish(position, drawablesTemp);
					}
				});
			}

		} catch (IOException e) {
			Clog.e(e.getMessage());
			// Errors are reported on the worker thread, not through mainHandler.
			if (listener != null)
				listener.onZipProcessError(position, e.getLocalizedMessage());
		} catch (OutOfMemoryError e) {
			Clog.e(e.getMessage());
			if (listener != null)
				listener.onZipProcessError(position, e.getLocalizedMessage());
		}
	}

	private static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// The trailing separator stops a sibling like base/abc2 from matching base/abc.
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	public static boolean isDirInFileCache(String imageDir) {
		File imageFile = new File(baseDir + File.separator + imageDir);
		return imageFile != null && imageFile.exists()
				&& imageFile.isDirectory();
	}

	private List<Drawable> getDrawables(String baseDir, String imageDirParam,
			int imageNumbers) {
		List<Drawable> drawables = null;
		// Frames are 1.png through imageNumbers.png, e.g. 3 gives 1.png, 2.png and 3.png, each
		// cached by its full path.
		String imageDir = imageDirParam.replace("/", "");
		for (int i = 0; i < imageNumbers; i++) {
			String imageName = (i + 1) + PostFixName;
			String imagePath = baseDir + File.separator + imageDir
					+ File.separator + imageName;
			Drawable drawableCached = app.getGifByCache(imagePath);
			if (drawableCached != null) {
				if (drawables == null) {
					drawables = new ArrayList<Drawable>();
				}
				drawables.add(drawableCached);
				continue;
			}
			File imageFile = new File(imagePath);// get image file in cache
			// Missing files are skipped, so the list can be shorter than imageNumbers; an
			// undecodable file makes the list non-null but adds nothing.
			if (imageFile.exists()) {
				if (drawables == null) {
					drawables = new ArrayList<Drawable>();
				}
				Drawable drawable = loadDrawableFromFile(imageFile);// get drawable from file
				if (drawable != null) {
					app.addGifToCache(imagePath, drawable);
					drawables.add(drawable);
				}
			}
		}
		return drawables;
	}

	public static Drawable loadDrawableFromFile(File f) {
		Drawable d = null;
		try {
			// Gives null unless external storage is mounted and the file exists, or when decoding
			// throws.
			if (f != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && f.exists()) {
				InputStream is;
				is = new FileInputStream(f);
				try {
					d = Drawable.createFromStream(is, "src");
				} finally {
					is.close();
				}
			}

		} catch (OutOfMemoryError e) {
			Clog.e(e.getMessage());
		} catch (Exception e) {
			Clog.e(e.getMessage());
		} 
		return d;
	}

	// 回调接口
	public interface OnZipProcessListener {
		public void onZipProcessFinish(Integer position, List<Drawable> drawables);

		public void onZipProcessError(Integer position, String message);
	}

	private static final int BUFFER = 2048;

	private final static String PostFixName = ".png";
	/**
	 * Bound to the looper of the thread constructing the loader; listener results run there.
	 */
	final Handler mainHandler = new Handler();

}
