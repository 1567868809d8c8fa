package com.pritano.droid.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.post.brand.SearchBrandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Jobs 3 to 6 on the edit screen as CropActivity opens it: filters, brand tags, stickers and
 * blinks, text.
 */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

	private BaseApplication app;
	private Bitmap photo;

	@Before
	public void setUp() {
		Backend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		app.addBitmapToCache("crop.jpg", photo);
	}

	/** Job 3: ten thumbnails; the chosen filter is the one the renderer is asked for; the photo shows. */
	@Test
	public void filterRowKeepsTheChoice() {
		BeautityImageActivity edit = open();
		ImageView preview = edit.findViewById(R.id.edit_image_iv);
		assertSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
		edit.findViewById(R.id.add_filter_ll).performClick();
		idle(500);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.filter_ll).getVisibility());
		AdapterView<?> row = edit.findViewById(R.id.fragment_filter_filter_picker);
		assertEquals(10, row.getAdapter().getCount());
		View haze = row.getAdapter().getView(6, null, row);
		assertEquals("Haze", ((TextView) haze.findViewById(R.id.edit_image_tag_text_tv)).getText());

		row.performItemClick(row.getChildAt(6), 6, 0);
		assertEquals("menglongfg", ((com.dalnera.android.gl.NativeFilter) row.getAdapter().getItem(6)).getName());
		assertEquals(7, edit.getCurrentFilter());
		View mark = row.getAdapter().getView(6, null, row).findViewById(R.id.edit_image_tag_spaceline);
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	/** Job 4: a tap places a point; the brand search names it; a tap flips it, a long press deletes it. */
	@Test
	public void brandTagsPlaceNameFlipAndDelete() {
		BeautityImageActivity edit = open();
		ViewGroup image = edit.findViewById(R.id.edit_image_fl);
		tap(image, 200, 150);
		View point = tag(image, "");
		assertNotNull(point);
		tap(point, 5, 5);
		Intent search = shadowOf(edit).getNextStartedActivity();
		assertEquals(SearchBrandActivity.class.getName(), search.getComponent().getClassName());

		Intent picked = searchAndPick(search, "scarf", 1);
		assertEquals("Red Scarf", picked.getStringExtra("tag_name"));
		shadowOf(edit).receiveResult(search, Activity.RESULT_OK, picked);
		View named = tag(image, "Red Scarf");
		assertNull(tag(image, ""));
		assertFalse(((TagView) named.getTag()).getMarkModel().getIsRotate180());

		tap(named, 5, 5);
		named = tag(image, "Red Scarf");
		assertTrue(((TagView) named.getTag()).getMarkModel().getIsRotate180());

		touch(named, MotionEvent.ACTION_DOWN, 5, 5);
		idle(1100);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		assertNull(tag(image, "Red Scarf"));

		// the brand now comes first from the history, and a new brand drops the prompt's prefix
		SearchBrandActivity again = Robolectric.buildActivity(SearchBrandActivity.class, search).setup().get();
		ListView history = again.findViewById(R.id.search_brand_history_lv);
		assertEquals("Red Scarf", text(history, 0));
		Intent fresh = searchAndPick(search, "Zebra Stripes", 0);
		assertEquals("Zebra Stripes", fresh.getStringExtra("tag_name"));
	}

	private Intent searchAndPick(Intent search, String typed, int row) {
		SearchBrandActivity brands = Robolectric.buildActivity(SearchBrandActivity.class, search).setup().get();
		((EditText) brands.findViewById(R.id.search_content_cet)).setText(typed);
		ListView results = brands.findViewById(R.id.search_brand_result_lv);
		Backend.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > row);
		assertEquals(brands.getString(R.string.add_new_brand) + typed, text(results, 0));
		shadowOf(results).performItemClick(row);
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		return shadowOf(brands).getResultIntent();
	}

	private static String text(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.search_brand_item_text)).getText().toString();
	}

	private BeautityImageActivity open() {
		Intent crop = new Intent().putExtra("channelId", "street").putExtra("ownerId", 2L);
		BeautityImageActivity edit = Robolectric.buildActivity(BeautityImageActivity.class, crop).setup().get();
		idle(500);
		return edit;
	}

	/** The tag on the image whose text is given ("" for an empty point), or null. */
	private static View tag(ViewGroup image, String text) {
		for (int i = 0; i < image.getChildCount(); i++) {
			TextView t = image.getChildAt(i).findViewById(R.id.mark_item_text);
			if (t != null && text.equals(t.getText().toString())) {
				return image.getChildAt(i);
			}
		}
		return null;
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		idle(400);
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
