/*
 * Runs the post flow against a running test backend. A channel screen picks a gallery photo, the
 * crop and edit screens add a tag, a sticker and a blink, and the publish screen uploads the
 * images and creates the post, which is then read back over the server's JSON API. setUp seeds the
 * app's bitmap cache and logs in a fresh user whose session every API call uses. Screens are
 * chained by hand: the intent one screen started for a result builds the next, and results travel
 * back through receiveResult. Tests that begin at the publish screen call edited first so its
 * cached images exist.
 */
package com.pritano.droid.post;

import static com.pritano.droid.TestUser.call;
import static com.pritano.droid.post.EditImageTest.idle;
import static com.pritano.droid.post.EditImageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.TestUser;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.post.edit.EditPostActivity;
import com.pritano.droid.post.share.SharePostActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The edited photo goes from the edit screen to the publish screen, both images
 * upload and the post reaches the server with what was put on it; then it can be shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {

	private BaseApplication app;
	private TestUser me;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// A solid 480x480 bitmap cached as "crop.jpg"; edited copies this same bitmap under the
		// other two names.
		Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		app.addBitmapToCache("crop.jpg", photo);
		me = TestUser.signup("post");
		TestUser.login(me);
	}

	/**
	 * From a channel's take-photo button: crop, a tag, a sticker and a blink, publish;
	 * the post is in the channel and on my page, and the channel offers to share it.
	 */
	@Test
	public void publishToAChannelAndShare() throws Exception {
		Intent open = new Intent().putExtra("channelId", "street").putExtra("owner", 2L);
		// setClassName gives the intent a component naming the channel screen in the app's
		// package.
		ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class,
				open.setClassName("com.pritano.droid", ChannelDetailActivity.class.getName())).setup().get();
		TextView title = channel.findViewById(R.id.new_v_commen_title);
		// Waits until the channel's title is filled in before tapping its camera button.
		Backend.waitFor(() -> title.getText().length() > 0);
		channel.findViewById(R.id.channel_take_photo_iv).performClick();
		// Lets the dialog fragment attach, so the lookup by its "photo-source-dialog" tag finds
		// it.
		idle(100);
		DialogFragment source = (DialogFragment) channel.getFragmentManager().findFragmentByTag("photo-source-dialog");
		source.getDialog().findViewById(R.id.photo_dialog_gallery_ll).performClick();
		// The gallery intent the channel started for a result; it is answered below with the
		// picked Uri.
		Intent gallery = started(channel);
		File walk = PickAndCropTest.photo(new File(app.getExternalFilesDir("DCIM"), "walk.jpg"), 600, 800);
		// rows is static and shared with PickAndCropTest, so it is cleared before the single row
		// for walk.jpg is added.
		PickAndCropTest.Gallery.rows.clear();
		PickAndCropTest.Gallery.rows.add(new String[] { walk.getPath(), "Camera" });
		Robolectric.setupContentProvider(PickAndCropTest.Gallery.class, "media");
		// The Gallery provider ignores the selection and returns every row, so this Uri resolves
		// to walk.jpg, the only row.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(channel).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The channel answers the pick by starting the crop screen; that intent builds
		// CropActivity next.
		Intent toCrop = started(channel);

		CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
		idle(100);
		crop.findViewById(R.id.normal_title_right_btn).performClick();
		Intent toEdit = started(crop);
		BeautityImageActivity edit = Robolectric.buildActivity(BeautityImageActivity.class, toEdit).setup().get();
		idle(500);
		ViewGroup image = edit.findViewById(R.id.edit_image_fl);
		// Tapping the image adds a view as the frame's last child; tapping that child at (5, 5)
		// starts the screen whose result carries "tag_name".
		tap(image, 200, 150);
		tap(image.getChildAt(image.getChildCount() - 1), 5, 5);
		Intent search = started(edit);
		shadowOf(edit).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("tag_name", "Red Scarf"));
		edit.findViewById(R.id.add_sticker_ll).performClick();
		Intent select = started(edit);
		// The same started intent is answered twice, once with a sticker pick and once with a
		// blink pick.
		shadowOf(edit).receiveResult(select, Activity.RESULT_OK, EditImageTest.pick(select, "sticker"));
		shadowOf(edit).receiveResult(select, Activity.RESULT_OK, EditImageTest.pick(select, "blink"));

		edit.findViewById(R.id.normal_title_right_btn).performClick();
		// A one-slot array so the lambda can store what it found; waitFor polls until the edit
		// screen has started the publish screen.
		Intent[] next = new Intent[1];
		Backend.waitFor(() -> (next[0] = started(edit)) != null);
		assertEquals(PublishPostActivity.class.getName(), next[0].getComponent().getClassName());
		Intent published = new Intent();
		// published collects the publish screen's result extras, which are handed back to the edit
		// screen further down.
		JSONObject post = publish(next[0], "my scarf", published);

		assertEquals("my scarf", post.getString("desc"));
		assertEquals("street", post.getString("channel_id"));
		JSONObject label = post.getJSONArray("labels").getJSONObject(0);
		assertEquals("Red Scarf", label.getString("text"));
		assertEquals("right", label.getString("direction"));
		assertEquals(401, post.getJSONArray("sticker_ids").getLong(0));
		assertEquals(501, post.getJSONArray("blinks").getJSONObject(0).getLong("id"));
		assertTrue(fetch("/img/" + post.getString("cover")) && fetch("/img/" + post.getString("picture")));
		// the cover is the cropped photo, which fills the square: its four quadrants at the corners
		Bitmap cover = BitmapFactory.decodeStream(url("/img/" + post.getString("cover")).openStream());
		for (int i = 0; i < 4; i++) {
			// Samples (9, 9), (709, 9), (9, 709) and (709, 709); i % 2 chooses the column and i /
			// 2 the row, so i = 3 must be yellow at the bottom right.
			assertTrue(PickAndCropTest.near(cover.getPixel(i % 2 * 700 + 9, i / 2 * 700 + 9), PickAndCropTest.QUADRANTS[i]));
		}
		// The cover and the picture are separate uploads.
		assertFalse(post.getString("cover").equals(post.getString("picture")));
		long pid = post.getLong("id");
		// The post must be listed both in the channel's feed and on the user's timeline.
		assertTrue(has(call("GET", "/api/channels/street/posts", me, null), pid));
		assertTrue(has(call("GET", "/api/timelines/" + me.uid + "/posts", me, null), pid));

		// Back_Home goes back along the way, and the channel offers the share sheet
		shadowOf(edit).receiveResult(next[0], Activity.RESULT_OK, published);
		shadowOf(crop).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		shadowOf(channel).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		View[] pop = new View[1];
		// Polls the whole window until a visible share pop-up root exists.
		Backend.waitFor(() -> (pop[0] = shown(channel.getWindow().getDecorView(), R.id.share_pop_root_rl)) != null);
		// The id the pop-up will share must be the published post's.
		assertEquals(pid, app.shareContent.pId);
		pop[0].findViewById(R.id.share_pop_weixin_ll).performClick();
		Backend.waitFor(() -> channel.getString(R.string.share_sucess_tips).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The share screen shares the post's picture and closes back home; the edit screen returns the text. */
	@Test
	public void shareScreenAndEditText() throws Exception {
		edited();
		Intent shareIt = new Intent().putExtra("share_title", "Photo").putExtra("share_url", "http://x/img/a.jpg")
				.putExtra("share_content", "my scarf").putExtra("share_wb_content", "my scarf");
		SharePostActivity share = Robolectric.buildActivity(SharePostActivity.class, shareIt).setup().get();
		share.findViewById(R.id.share_weibo_ll).performClick();
		Backend.waitFor(() -> share.getString(R.string.share_sucess_tips).equals(ShadowToast.getTextOfLatestToast()));
		share.findViewById(R.id.normal_title_left_btn).performClick();
		// Back_Home is carried as the string "true", not as a boolean.
		assertEquals("true", shadowOf(share).getResultIntent().getStringExtra("Back_Home"));

		Intent text = new Intent().putExtra("postDescStr", "old words");
		EditPostActivity edit = Robolectric.buildActivity(EditPostActivity.class, text).setup().get();
		EditText box = edit.findViewById(R.id.edit_post_desc_et);
		assertEquals("old words", box.getText().toString());
		box.setText("new words");
		edit.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("new words", shadowOf(edit).getResultIntent().getStringExtra("Input_Text"));
	}

	/** A topic's post goes without a channel and records the topic. */
	@Test
	public void topicPostHasNoChannel() throws Exception {
		edited();
		// These are fields on the application object, so COMMON is put back after the checks.
		app.postEnterType = BaseApplication.PostEnterType.TOPIC;
		app.enterId = 201L;
		// A null channel id and owner 0, as a topic entry passes them.
		Intent fromTopic = new Intent().putExtra("channelId", (String) null).putExtra("ownerId", 0L);
		JSONObject post = publish(fromTopic, "");
		assertEquals(201, post.getLong("topic_created_from"));
		assertTrue(has(call("GET", "/api/topics/201/posts", me, null), post.getLong("id")));
		app.postEnterType = BaseApplication.PostEnterType.COMMON;
	}

	/** With the upload quota full, publishing shows the upload error and stays open. */
	@Test
	public void uploadFailureShowsTheError() throws Exception {
		edited();
		Intent toChannel = new Intent().putExtra("channelId", "street").putExtra("ownerId", 2L);
		JSONObject grant = call("GET", "/api/upload/photo/authorize", me, null);
		// With the user's own grant, 8 << 20 = 8,388,608 bytes go straight to storage, filling the
		// quota before the screen tries its upload.
		upload(grant.getString("token"), new byte[8 << 20]);
		PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, toChannel).setup().get();
		publish.findViewById(R.id.publish_btn).performClick();
		// The button being enabled again marks the failed attempt as over.
		Backend.waitFor(() -> publish.findViewById(R.id.publish_btn).isEnabled());
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		assertEquals(publish.getString(R.string.compose_upload_photo_failed), message.getText().toString());
		assertFalse(publish.isFinishing());
	}

	/** The two images the edit screen leaves for the publish screen. */
	private void edited() {
		Bitmap shot = app.getBitmapByPath("crop.jpg");
		// The same bitmap is cached under both names the publish screen reads.
		app.addBitmapToCache("filter.jpg", shot);
		app.addBitmapToCache("with.jpg", shot);
	}

	/** Publishes from the screen the intent opens; returns the post as the server keeps it. */
	private JSONObject publish(Intent intent, String desc) throws Exception {
		return publish(intent, desc, new Intent());
	}

	/** Also hands back the result the publish screen set. */
	private JSONObject publish(Intent intent, String desc, Intent result) throws Exception {
		PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
		((EditText) publish.findViewById(R.id.publish_descrption_et)).setText(desc);
		publish.findViewById(R.id.publish_btn).performClick();
		// Finishing is the success signal; the success toast and the result intent are checked
		// only after it.
		Backend.waitFor(publish::isFinishing);
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
		assertEquals(publish.getString(R.string.compose_success), toast.getText().toString());
		assertEquals("true", shadowOf(publish).getResultIntent().getStringExtra("Back_Home"));
		// Copies the extras into the caller's intent, since the return value is the post itself.
		result.putExtras(shadowOf(publish).getResultIntent());
		// The publish screen leaves the new post's id in shareContent; the first entry of the
		// post's "activities" is the post as stored.
		long pid = app.shareContent.pId;
		return call("GET", "/api/posts/" + pid, me, null).getJSONArray("activities").getJSONObject(0);
	}

	/** The shown view of that id under v, or null. */
	private static View shown(View v, int id) {
		// isShown also needs every ancestor to be visible, so a view inside a hidden parent never
		// matches.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		// Depth-first, and the first match in child order wins.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the screen started for a result last, if anything. */
	private static Intent started(Activity screen) {
		// Each call takes the next recorded start from the queue, so a second call returns the
		// following one, or null once none is left, which is what lets waitFor poll on it.
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	private static boolean has(JSONObject page, long pid) throws Exception {
		// Only the "activities" array of the page is searched, by exact id.
		JSONArray posts = page.getJSONArray("activities");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getLong("id") == pid) {
				return true;
			}
		}
		return false;
	}

	private static URL url(String path) throws Exception {
		return new URL("http://" + System.getProperty("pritano.host", "127.0.0.1") + ":" + Integer.getInteger("pritano.port") + path);
	}

	private static boolean fetch(String path) throws Exception {
		// Only status 200 counts as served.
		return ((HttpURLConnection) url(path).openConnection()).getResponseCode() == 200;
	}

	/** Keeps a file on the storage side, as the uploader sends it. */
	private static void upload(String token, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) url("/upload").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The multipart body is written by hand: a "token" field, then a "file" part named "f"
		// holding the raw bytes, then the closing "--xXx--" boundary.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xXx");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--xXx\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
					+ "\r\n--xXx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write("\r\n--xXx--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The store must accept the file, otherwise the quota would not be full for the test.
		assertEquals(200, c.getResponseCode());
	}
}
