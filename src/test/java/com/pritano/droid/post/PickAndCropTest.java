package com.pritano.droid.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.login.AccountSteps;
import com.pritano.droid.photo.SelectPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking a photo from the gallery's folders or the camera, then cropping it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickAndCropTest {

	/** The photos' quadrants: top left, top right, bottom left, bottom right. */
	static final int[] QUADRANTS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	/** The gallery the picker reads: rows of path and folder name, newest first; and the media scan. */
	public static class Gallery extends AccountSteps.MediaScanner {
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (String[] row : rows) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? row[0] : row[1];
				}
				c.addRow(values);
			}
			return c;
		}
	}

	@Before
	public void setUp() {
		Backend.start();
		Gallery.rows.clear();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Folders, a folder's photos, the pick opens the crop screen with a smaller copy. */
	@Test
	public void folderThenPhotoOpensCrop() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		File a = photo(new File(dir, "a.jpg"), 3200, 2400);
		File b = photo(new File(dir, "b.jpg"), 400, 300);
		Gallery.rows.add(new String[] { a.getPath(), "Camera" });
		Gallery.rows.add(new String[] { b.getPath(), "Shots" });

		SelectPhotoActivity pick = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent()).setup().get();
		// the volume keys leave the picker open
		pick.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(pick.isFinishing());
		ListView folders = pick.findViewById(R.id.listView);
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("Camera", ((TextView) folders.getAdapter().getView(0, null, folders).findViewById(R.id.info)).getText());
		shadowOf(folders).performItemClick(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GridView grid = pick.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);

		Intent crop = next(pick);
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(crop.getStringExtra("path"), o);
		// a copy, scaled down towards 720x1080
		assertTrue(o.outWidth > 0 && o.outWidth < 3200);
	}

	/** The camera's photo goes to the crop screen too, with the channel it was meant for. */
	@Test
	public void cameraPhotoOpensCrop() throws Exception {
		Intent start = new Intent().putExtra("channelId", "street").putExtra("ownerId", 2L);
		SelectPhotoActivity pick = Robolectric.buildActivity(SelectPhotoActivity.class, start).setup().get();
		pick.findViewById(R.id.take_pic_l).performClick();
		Intent camera = shadowOf(pick).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(out.getPath()), 900, 1200);
		shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = next(pick);
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(out.getPath(), crop.getStringExtra("path"));
		assertEquals("street", crop.getStringExtra("channelId"));
		assertEquals(2L, crop.getLongExtra("ownerId", 0));
	}

	/**
	 * The square holds what the crop square frames, the photo and the black background where
	 * it doesn't reach; for a post it goes on to the filters, for a profile the path comes back.
	 */
	@Test
	public void cropMakesASquare() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		File f = photo(new File(app.geneRandomTempPhotoFilePath()), 640, 480);
		Intent post = new Intent().putExtra("path", f.getPath()).putExtra("channelId", "street").putExtra("ownerId", 2L);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, post).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		crop.findViewById(R.id.normal_title_right_btn).performClick();
		Intent filters = next(crop);
		assertEquals(BeautityImageActivity.class.getName(), filters.getComponent().getClassName());
		assertEquals("street", filters.getStringExtra("channelId"));
		assertFrames(app.getBitmapByPath("crop.jpg"), 640, 480);

		f = photo(f, 640, 960);
		Intent profile = new Intent().putExtra("path", f.getPath()).putExtra("use_profile", true);
		crop = Robolectric.buildActivity(CropActivity.class, profile).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		crop.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(f.getPath(), shadowOf(crop).getResultIntent().getStringExtra("path"));
		assertFrames(BitmapFactory.decodeFile(f.getPath()), 640, 960);
	}

	/** What the crop square shows at (x, y) of the saved square: the photo fit to the width from its top, black below. */
	private static int framed(int x, int y, int w, int h) {
		int px = (x + 1) * w / 720, py = (y + 1) * w / 720;
		return py >= h ? Color.BLACK : QUADRANTS[(py < h / 2 ? 0 : 2) + (px < w / 2 ? 0 : 1)];
	}

	/** The square, 1 px inside the 720 px crop square, is what that framed (checked away from where colours meet). */
	static void assertFrames(Bitmap square, int w, int h) {
		assertEquals(718, square.getWidth());
		assertEquals(718, square.getHeight());
		for (int y = 0; y < 718; y += 10) {
			for (int x = 0; x < 718; x += 10) {
				int want = framed(x, y, w, h), got = square.getPixel(x, y);
				if (want == framed(x - 8, y - 8, w, h) && want == framed(x + 8, y + 8, w, h)) {
					assertTrue(x + "," + y + " is " + Integer.toHexString(got), near(got, want));
				}
			}
		}
	}

	/** Whether a pixel is that colour, give or take the JPEG's noise. */
	static boolean near(int got, int want) {
		return Math.abs(Color.red(got) - Color.red(want)) + Math.abs(Color.green(got) - Color.green(want))
				+ Math.abs(Color.blue(got) - Color.blue(want)) < 60;
	}

	private static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		Backend.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	/** A photo of four coloured quadrants. */
	static File photo(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		for (int i = 0; i < 4; i++) {
			paint.setColor(QUADRANTS[i]);
			new Canvas(bmp).drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, paint);
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
