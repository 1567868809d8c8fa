/*
 * Drives the photo edit screen and the pickers it opens under Robolectric. setUp caches a
 * single-colour 480x480 bitmap as "crop.jpg", which open() then expects the edit screen to show.
 * Gestures are synthetic touch events sent straight to views, followed by running the main looper
 * for set times. Brand search and sticker picker screens are built from the intent the edit screen
 * started. Their result intent goes back to it through receiveResult. The static grid helpers find
 * a picker's grid holding a given sticker type and the adapter position of its first item.
 */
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto.Sticker;
import com.pritano.droid.post.brand.SearchBrandActivity;
import com.pritano.droid.post.sticker.PositionInfo;
import com.pritano.droid.post.sticker.StickerView;
import com.pritano.droid.post.sticker.select.StickerSelectActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The edit screen as CropActivity opens it: filters, brand tags, stickers and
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
		// A single solid colour keeps the photo plain; the filter test checks the same Bitmap
		// object is shown.
		photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		app.addBitmapToCache("crop.jpg", photo);
		// Sets external storage to mounted for the screens under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Ten thumbnails, each with its name inside the strip; the chosen filter is the one the
	 * renderer is asked for; the photo shows.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void filterRowKeepsTheChoice() {
		BeautityImageActivity edit = open();
		ImageView preview = edit.findViewById(R.id.edit_image_iv);
		assertSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
		edit.findViewById(R.id.add_filter_ll).performClick();
		// Runs the looper half a second ahead so work posted by the click, animations included,
		// has finished.
		idle(500);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.filter_ll).getVisibility());
		AdapterView<?> row = edit.findViewById(R.id.fragment_filter_filter_picker);
		assertEquals(10, row.getChildCount());
		for (int i = 0; i < 10; i++) {
			View item = row.getChildAt(i);
			assertNotNull(((ImageView) item.findViewById(R.id.edit_image_tag_image_iv)).getDrawable());
			// Each label must end inside its item, and each item inside the row's height.
			assertTrue(item.findViewById(R.id.edit_image_tag_text_tv).getBottom() <= item.getHeight() && item.getBottom() <= row.getHeight());
		}
		View haze = row.getChildAt(6);
		assertEquals("Haze", ((TextView) haze.findViewById(R.id.edit_image_tag_text_tv)).getText());

		row.performItemClick(row.getChildAt(6), 6, 0);
		// The adapter item at position 6 is a NativeFilter, and its name is the one the renderer
		// is given.
		assertEquals("menglongfg", ((com.dalnera.android.gl.NativeFilter) row.getAdapter().getItem(6)).getName());
		// For row position 6 the activity reports filter 7, so its filter numbers differ from row
		// positions.
		assertEquals(7, edit.getCurrentFilter());
		// A new view built for position 6 shows the mark, so the choice lives in the adapter, not
		// only in the clicked view.
		View mark = row.getAdapter().getView(6, null, row).findViewById(R.id.edit_image_tag_spaceline);
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	/** A tap places a point; the brand search names it; a tap flips it, a long press deletes it. */
	@Test
	public void brandTagsPlaceNameFlipAndDelete() {
		BeautityImageActivity edit = open();
		ViewGroup image = edit.findViewById(R.id.edit_image_fl);
		// A tap on the bare image places an unnamed point, found below by its empty text.
		tap(image, 200, 150);
		View point = tag(image, "");
		assertNotNull(point);
		tap(point, 5, 5);
		Intent search = shadowOf(edit).getNextStartedActivity();
		assertEquals(SearchBrandActivity.class.getName(), search.getComponent().getClassName());

		// Row 1 is the first search result; row 0 is the add-new entry.
		Intent picked = searchAndPick(search, "scarf", 1);
		assertEquals("Red Scarf", picked.getStringExtra("tag_name"));
		shadowOf(edit).receiveResult(search, Activity.RESULT_OK, picked);
		View named = tag(image, "Red Scarf");
		// Naming replaces the point, so no empty one remains.
		assertNull(tag(image, ""));
		assertFalse(((TagView) named.getTag()).getMarkModel().getIsRotate180());

		tap(named, 5, 5);
		named = tag(image, "Red Scarf");
		assertTrue(((TagView) named.getTag()).getMarkModel().getIsRotate180());

		touch(named, MotionEvent.ACTION_DOWN, 5, 5);
		// Without an UP event, holding past a second lets the long press fire and show the delete
		// dialog.
		idle(1100);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		assertNull(tag(image, "Red Scarf"));

		// the brand now comes first from the history, and a new brand drops the prompt's prefix
		SearchBrandActivity again = Robolectric.buildActivity(SearchBrandActivity.class, search).setup().get();
		ListView history = again.findViewById(R.id.search_brand_history_lv);
		assertEquals("Red Scarf", text(history, 0));
		// Row 0 is the add-new entry; its result carries only the typed text, without the prompt
		// prefix.
		Intent fresh = searchAndPick(search, "Zebra Stripes", 0);
		assertEquals("Zebra Stripes", fresh.getStringExtra("tag_name"));
	}

	/**
	 * Blinks and stickers picked from the grouped grids (a long press previews a blink),
	 * then moved, turned and scaled, deleted; a fifth is refused.
	 */
	@Test
	public void stickersAndBlinksOnThePhoto() {
		BeautityImageActivity edit = open();
		ViewGroup image = edit.findViewById(R.id.edit_image_fl);
		edit.findViewById(R.id.add_sticker_ll).performClick();
		Intent select = shadowOf(edit).getNextStartedActivity();
		// count is the number of stickers already on the photo, 0 here.
		assertEquals(0, select.getIntExtra("count", -1));
		StickerSelectActivity picker = Robolectric.buildActivity(StickerSelectActivity.class, select).setup().get();
		StickyGridHeadersGridView blinks = grid(picker, "blink");
		int wave = position(blinks, "blink");
		// Adapter positions become child indexes by subtracting the first visible position, so the
		// cell must be on screen.
		View cell = blinks.getChildAt(wave - blinks.getFirstVisiblePosition());
		blinks.getOnItemLongClickListener().onItemLongClick(blinks, cell, wave, 0);
		PopupWindow preview = shadowOf(app).getLatestPopupWindow();
		assertTrue(preview.isShowing());
		ImageView frames = preview.getContentView().findViewById(R.id.dynamic_sticker_iv);
		Backend.waitFor(() -> frames.getDrawable() instanceof AnimationDrawable);
		assertEquals(3, ((AnimationDrawable) frames.getDrawable()).getNumberOfFrames());
		// Lifting the finger on the grid ends the preview.
		touch(blinks, MotionEvent.ACTION_UP, 0, 0);
		assertFalse(preview.isShowing());

		blinks.performItemClick(cell, wave, 0);
		Intent blink = shadowOf(picker).getResultIntent();
		assertTrue(blink.getBooleanExtra("isBlink", false));
		shadowOf(edit).receiveResult(select, Activity.RESULT_OK, blink);
		// A placed sticker is added as the image frame's last child.
		StickerView onPhoto = (StickerView) image.getChildAt(image.getChildCount() - 1);
		ImageView paster = onPhoto.getPasterView();
		Backend.waitFor(() -> paster.getDrawable() instanceof AnimationDrawable);

		PositionInfo before = onPhoto.getPositionInfo();
		double left = before.left, width = before.width;
		touch(paster, MotionEvent.ACTION_DOWN, 100, 100);
		touch(paster, MotionEvent.ACTION_MOVE, 130, 110);
		touch(paster, MotionEvent.ACTION_UP, 130, 110);
		// A 30-pixel drag to the right moves the left edge by 30, within half a pixel.
		assertEquals(left + 30, onPhoto.getPositionInfo().left, 0.5);
		View turn = onPhoto.getRotateView();
		touch(turn, MotionEvent.ACTION_DOWN, 5, 5);
		// Dragging the turn handle outward both scales and rotates the sticker.
		touch(turn, MotionEvent.ACTION_MOVE, 45, 25);
		assertTrue(onPhoto.getPositionInfo().width > width);
		assertTrue(onPhoto.getPositionInfo().rotate != 0);

		Intent sticker = pick(select, "sticker");
		assertFalse(sticker.getBooleanExtra("isBlink", true));
		for (int i = 0; i < 3; i++) {
			// Three more make four on the photo, the limit the next click hits.
			shadowOf(edit).receiveResult(select, Activity.RESULT_OK, sticker);
		}
		edit.findViewById(R.id.add_sticker_ll).performClick();
		// At the limit nothing is started; a dialog shows instead.
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		onPhoto.getDeleteView().performClick();
		assertEquals(-1, image.indexOfChild(onPhoto));
		edit.findViewById(R.id.add_sticker_ll).performClick();
		// After one deletion, the count passed to the picker drops to 3.
		assertEquals(3, shadowOf(edit).getNextStartedActivity().getIntExtra("count", -1));
	}

	/** The text screen offers the sticker's texts; a pick fills the box, save returns it. */
	@Test
	public void addTextPicksAndReturnsText() {
		// INPUT_TEXT fills the box; each DEFAULT_TEXT entry becomes one row of the list.
		Intent in = new Intent().putExtra("INPUT_TEXT", "Hi")
				.putStringArrayListExtra("DEFAULT_TEXT", new java.util.ArrayList<>(java.util.List.of("Hello", "Good day")));
		AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, in).setup().get();
		EditText box = text.findViewById(R.id.add_text_input_cet);
		assertEquals("Hi", box.getText().toString());
		ListView moods = text.findViewById(R.id.add_text_lv);
		assertEquals(2, moods.getAdapter().getCount());
		// A pick replaces the box's text, and the later append adds to that.
		shadowOf(moods).performItemClick(1);
		assertEquals("Good day", box.getText().toString());
		View row = moods.getAdapter().getView(1, null, moods);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mood_list_item_selected_iv).getVisibility());
		box.append("!");
		text.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
		assertEquals("Good day!", shadowOf(text).getResultIntent().getStringExtra("INPUT_STR"));
	}

	/** What the picker opened by select returns for its first item of the type. */
	static Intent pick(Intent select, String type) {
		// A new picker is built from the same select intent on each call.
		StickerSelectActivity picker = Robolectric.buildActivity(StickerSelectActivity.class, select).setup().get();
		StickyGridHeadersGridView grid = grid(picker, type);
		int p = position(grid, type);
		grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, 0);
		return shadowOf(picker).getResultIntent();
	}

	/** The picker's grid whose items are of the given type, once loaded. */
	private static StickyGridHeadersGridView grid(Activity picker, String type) {
		// A one-slot array lets the lambda hand the grid it found back out.
		StickyGridHeadersGridView[] found = new StickyGridHeadersGridView[1];
		Backend.waitFor(() -> {
			found[0] = find(picker.getWindow().getDecorView(), type);
			return found[0] != null;
		});
		// A short idle lays the grid out so its cells exist as children.
		idle(100);
		return found[0];
	}

	private static StickyGridHeadersGridView find(View v, String type) {
		if (v instanceof StickyGridHeadersGridView) {
			StickyGridHeadersGridView g = (StickyGridHeadersGridView) v;
			// A grid is not searched inside; it counts only if its adapter is set and holds the
			// type, else the search goes on elsewhere.
			return g.getAdapter() != null && position(g, type) >= 0 ? g : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				StickyGridHeadersGridView g = find(((ViewGroup) v).getChildAt(i), type);
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/** The grid's first cell (headers counted) holding an item of the type. */
	private static int position(StickyGridHeadersGridView grid, String type) {
		// Positions include headers, so non-Sticker items are skipped while p still counts them;
		// -1 if none match.
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			Object item = grid.getAdapter().getItem(p);
			if (item instanceof Sticker && type.equals(((Sticker) item).getType())) {
				return p;
			}
		}
		return -1;
	}

	private Intent searchAndPick(Intent search, String typed, int row) {
		SearchBrandActivity brands = Robolectric.buildActivity(SearchBrandActivity.class, search).setup().get();
		((EditText) brands.findViewById(R.id.search_content_cet)).setText(typed);
		ListView results = brands.findViewById(R.id.search_brand_result_lv);
		// Waits until the list holds the row to be clicked.
		Backend.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > row);
		assertEquals(brands.getString(R.string.add_new_brand) + typed, text(results, 0));
		shadowOf(results).performItemClick(row);
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		return shadowOf(brands).getResultIntent();
	}

	private static String text(ListView list, int row) {
		// Builds a fresh row view, so the text can be read whatever the list has laid out.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.search_brand_item_text)).getText().toString();
	}

	private BeautityImageActivity open() {
		// Carries the channel and owner extras the crop step passes on.
		Intent crop = new Intent().putExtra("channelId", "street").putExtra("ownerId", 2L);
		BeautityImageActivity edit = Robolectric.buildActivity(BeautityImageActivity.class, crop).setup().get();
		// Lets the screen finish posted setup work before the test starts.
		idle(500);
		return edit;
	}

	/** The tag on the image whose text is given ("" for an empty point), or null. */
	private static View tag(ViewGroup image, String text) {
		for (int i = 0; i < image.getChildCount(); i++) {
			// Children without a tag text view, such as stickers or the photo itself, are skipped.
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
		// Gives click handlers posted by the gesture time to run.
		idle(400);
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta state.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool only after dispatch is done with it.
		e.recycle();
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward and runs every task falling due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
