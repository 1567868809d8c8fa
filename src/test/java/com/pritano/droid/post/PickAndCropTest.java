package com.pritano.droid.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 and 2: picking a photo from the gallery's folders or the camera, then cropping it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickAndCropTest {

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

	/** Job 1: folders, a folder's photos, the pick opens the crop screen with a smaller copy. */
	@Test
	public void folderThenPhotoOpensCrop() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		File a = photo(new File(dir, "a.jpg"), 3200, 2400);
		File b = photo(new File(dir, "b.jpg"), 400, 300);
		Gallery.rows.add(new String[] { a.getPath(), "Camera" });
		Gallery.rows.add(new String[] { b.getPath(), "Shots" });

		SelectPhotoActivity pick = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent()).setup().get();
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

	/** Job 1: the camera's photo goes to the crop screen too, with the channel it was meant for. */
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

	/** Job 2: the crop is a square; for a post it goes on to the filters, for a profile the path comes back. */
	@Test
	public void cropMakesASquare() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		File f = photo(new File(app.geneRandomTempPhotoFilePath()), 600, 900);
		Intent post = new Intent().putExtra("path", f.getPath()).putExtra("channelId", "street").putExtra("ownerId", 2L);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, post).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		crop.findViewById(R.id.normal_title_right_btn).performClick();
		Intent filters = next(crop);
		assertEquals(BeautityImageActivity.class.getName(), filters.getComponent().getClassName());
		assertEquals("street", filters.getStringExtra("channelId"));
		Bitmap square = app.getBitmapByPath("crop.jpg");
		assertEquals(square.getWidth(), square.getHeight());

		Intent profile = new Intent().putExtra("path", f.getPath()).putExtra("use_profile", true);
		crop = Robolectric.buildActivity(CropActivity.class, profile).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		crop.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(f.getPath(), shadowOf(crop).getResultIntent().getStringExtra("path"));
		Bitmap saved = BitmapFactory.decodeFile(f.getPath());
		assertEquals(saved.getWidth(), saved.getHeight());
	}

	private static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		Backend.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static File photo(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
