/*
 * Collects static image helpers for an Android app. They build photo URLs from Proto.Photo
 * records, decode files with subsampling, turn EXIF-rotated images upright and re-encode them as
 * JPEG or PNG, apply pixel and color-matrix filters, build tiled frames from assets, and handle
 * drawing, view capture, download and MediaStore lookups. The compress methods share one path:
 * decodeSampled or decodeSmall gets a sample size from calculateInSampleSize, readExifRotation and
 * rotateBitmap make the pixels upright, and Bitmap.compress writes JPEG while closeQuietly closes
 * the stream. applyFrame loads its tiles through loadFramePart and decodeAsset. No state is shared
 * between calls, and many methods report failure by returning null or false.
 */
package com.pritano.droid.image;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageUtils {
	/**
	 * Joins the photo's base URL and the path field picked by type by plain concatenation, with no
	 * separator added, so the base must already end with whatever separator the path needs. Each
	 * listed enum case maps to exactly one accessor.
	 */
	public static String getImageUrl(Proto.Photo photo,
			Proto.Photo.ImageType type) {
		String path;
		switch (type) {
		case RAW:
			path = photo.getRaw();
			break;
		case DISPLAY:
			path = photo.getDisplay();
			break;
		case DISPLAY_LARGE:
			path = photo.getDisplayLarge();
			break;
		case THUMB:
			path = photo.getThumb();
			break;
		case AVATAR:
			path = photo.getAvatar();
			break;
		case SQUARE:
			path = photo.getSquare();
			break;
		default:
			// Any ImageType value without a case above fails with IllegalArgumentException naming
			// the type, rather than building a URL.
			throw new IllegalArgumentException("Unsupported ImageType:" + type);
		}
		return String.format("%s%s", photo.getUrlBase(), path);
	}

	/**
	 * Builds one URL per photo, in list order, through getImageUrl. An empty list yields an empty
	 * list, and an unsupported type throws on the first photo.
	 */
	public static List<String> getImageUrls(List<Proto.Photo> photos,
			Proto.Photo.ImageType type) {
		List<String> urls = new ArrayList<String>();
		for (Proto.Photo photo : photos) {
			urls.add(getImageUrl(photo, type));
		}
		return urls;
	}

	/**
	 * Returns a new ARGB_8888 copy of the bitmap whose corners outside a rounded rectangle of the
	 * given radius are transparent. The input bitmap is only read.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(out);

		final int border = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so that everything outside the rounded
		// rectangle stays transparent in the result.
		canvas.drawARGB(0, 0, 0, 0);

		// The opaque rounded rectangle only serves as an alpha mask. Its gray color never shows,
		// because the SRC_IN draw below replaces it.
		paint.setColor(border);
		canvas.drawRoundRect(rectF, radius, radius, paint);

		// SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
		// appears inside the rounded rectangle and nowhere else. A radius of 0 gives a plain
		// rectangular copy.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into a fixed Download directory on external
	 * storage, under a random UUID file name so each call gets a fresh name. Returns false when
	 * storage is not mounted or an I/O step throws, and true otherwise.
	 */
	public static boolean saveToDownloads(Bitmap bitmap) {
		boolean result = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// The directory tree is created on demand and the result of mkdirs is not checked. If
			// it fails, the failure surfaces as an IOException from createNewFile, which returns
			// false.
			File img = new File("/sdcard/KaiXin/Download/");
			if (!img.exists()) {
				img.mkdirs();
			}
			String path = "/sdcard/KaiXin/Download/"
					+ UUID.randomUUID().toString() + ".jpg";
			File f = new File(path);
			if (!f.exists()) {
				FileOutputStream fos = null;
				try {
					f.createNewFile();
					fos = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (IOException e) {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
							
						} catch (IOException e2) {
						}
					}
					return false;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							return false;
						}
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Follows the same flow as saveToDownloads, but writes into a fixed Images directory and
	 * returns the path of the written file instead of a flag. Null means storage was not mounted
	 * or writing failed.
	 */
	public static String saveJpeg(Bitmap bitmap) {
		String result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File img = new File("/sdcard/KaiXin/Images/");
			if (!img.exists()) {
				img.mkdirs();
			}
			String path = "/sdcard/KaiXin/Images/"
					+ UUID.randomUUID().toString() + ".jpg";
			File f = new File(path);
			if (!f.exists()) {
				FileOutputStream fos = null;
				try {
					f.createNewFile();
					fos = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (IOException e) {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
							
						} catch (IOException e2) {
						}
					}
					return result;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							return result;
						}
					}
				}
			}
			result = path;
		}
		return result;
	}
	
	/**
	 * PNG variant of saveJpeg, writing to the same directory. PNG is lossless, so the quality
	 * value 100 has no effect on the output.
	 */
	public static String savePng(Bitmap bitmap) {
		String result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File img = new File("/sdcard/KaiXin/Images/");
			if (!img.exists()) {
				img.mkdirs();
			}
			String path = "/sdcard/KaiXin/Images/"
					+ UUID.randomUUID().toString() + ".png";
			File f = new File(path);
			if (!f.exists()) {
				FileOutputStream fos = null;
				try {
					f.createNewFile();
					fos = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (IOException e) {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
							
						} catch (IOException e2) {
						}
					}
					return result;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							return result;
						}
					}
				}
			}
			result = path;
		}
		return result;
	}
	
	/**
	 * Produces a center-cropped bitmap of exactly width by height. A bounds-only decode comes
	 * first, then a subsampled decode, then ThumbnailUtils crops and scales. The sample factor is
	 * the smaller of the two integer ratios, so the decoded image stays at least as large as the
	 * target on both sides. For 3000x2000 to 300x300: ws = 10, hs = 6, factor 6, decode about
	 * 500x333, then crop.
	 */
	public static Bitmap decodeThumbnail(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight without allocating pixels, so the temp it
		// returns is not used.
		opts.inJustDecodeBounds = true;
		Bitmap temp = BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		int currentWidth = opts.outWidth;
		int currentHeight = opts.outHeight;		
		int ws = currentWidth/ width;
		int hs = currentHeight/height;
		int factor = ws >= hs?hs:ws;
		// A factor of 0 occurs when the source is smaller than the target on some side. It is
		// raised to 1, meaning decode at full size.
		opts.inSampleSize = factor >0?factor:1;
		temp = BitmapFactory.decodeFile(path, opts);
		// OPTIONS_RECYCLE_INPUT recycles the intermediate decode, so only the cropped result is
		// left for the caller.
		return ThumbnailUtils.extractThumbnail(temp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
	
	
	// Tone curve per channel, then darkens pixels toward the corners
	public static Bitmap applyVignette(Bitmap bitmap) {
		// Works on a flat pixel array in row-major order, so pixel k lies at column k % width and
		// row k / width. The output is RGB_565, so any alpha in the source is dropped.
		int R, G, B;
		int pixel;
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pix = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		// max is the squared distance from the center to a corner, and min is 20% of it. Pixels
		// whose scaled squared distance is at most min keep their toned color, and darkening grows
		// outward from there. For a 400x200 image: max = 200²+100² = 50000, min = 10000, diff =
		// 40000.
		int centerX = width >> 1, centerY = height >> 1;
		int max = centerX * centerX + centerY * centerY;
		int min = (int) (max * 0.2f); 
		int diff = max - min;

		int mul;
		int x = 0, y = 0;
		// mul is the short-to-long side ratio in fixed point with 15 fraction bits. The offset
		// along the longer axis is scaled by it, so the undarkened area follows the image's aspect
		// ratio. For 400x200: mul = (200<<15)/400 = 16384, that is 0.5.
		if(width > height) {
			mul = (height << 15) / width;
		}else {
			mul = (width << 15) / height;
		}

		for (int k = 0; k < pix.length; k++) {
			pixel = pix[k];
			R = Color.red(pixel);
			G = Color.green(pixel);
			B = Color.blue(pixel);

			int gradient, r, g, b;

			// Red gets an S curve: each half is mirrored around 128 and cubed. R=64 gives
			// 64³/16384 = 16, and R=200 gives 255 - 56³/16384 = 255 - 10 = 245, which raises
			// contrast.
			r = R < 128 ? R : (256 - R);
			r = (r * r * r) / (64 * 256);
			r = (R < 128) ? r : (255 - r);

			// Green gets a milder squared S curve: G=64 gives 32, and G=200 gives 255 - 56²/128 =
			// 231. Blue, on the next line, is halved and lifted by 37, so 0..255 maps to 37..164.
			g = G < 128 ? G : (256 - G);
			g = (g * g) / 128;
			g = (G < 128) ? g : (255 - g);

			// blue
			b = 37 + B / 2;  
			// x and y are signed offsets from the center. Only their squares are used later, so
			// the sign does not matter.
			x = centerX - k % width;
			y = centerY - k / width;

			if (width > height) {
				x = (x * mul) >> 15;
			} else {
				y = (y * mul) >> 15;
			}
			int sqr = x * x + y * y;

			// gradient runs from 256 at sqr = min down toward 0 at sqr = max, and its square
			// shifted right by 16 acts as a 0..1 factor. At the corner of the 400x200 example, x
			// scales to 100 and y = 100, so sqr = 20000, gradient = (30000<<8)/40000 = 192, and
			// the factor is 36864/65536, about 0.56.
			if (sqr > min) {
				gradient = ((max - sqr) << 8) / diff;
				int g2 = gradient * gradient;
				r = (r * g2) >> 16;
				g = (g * g2) >> 16;
				b = (b * g2) >> 16;
				r = r > 255 ? 255 : (r < 0 ? 0 : r);
				g = g > 255 ? 255 : (g < 0 ? 0 : g);
				b = b > 255 ? 255 : (b < 0 ? 0 : b);
			}

			pix[k] = Color.rgb(r, g, b);
		}
		Bitmap outBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		outBitmap.setPixels(pix, 0, width, 0, 0, width, height);
		return outBitmap;
	}
	
	// Sepia tone
	public static Bitmap applySepia(Bitmap bitmap) {
		// Maps each pixel through the usual sepia weight matrix and forces alpha to opaque. The
		// weighted sums can exceed 255 but never go below 0, so only the upper bound is clamped.
		// White gives red 1.351 x 255 = 344, clamped to 255.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap outBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		int index, R, G, B;
		int[] pix = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				index = width * y + x;
				R = Color.red(pix[index]);
				G = Color.green(pix[index]);
				B = Color.blue(pix[index]);

				int sepiaR = (int) (.393 * R + .769 * G + .189 * B);
				int sepiaG = (int) (.349 * R + .686 * G + .168 * B);
				int sepiaB = (int) (.272 * R + .534 * G + .131 * B);

				if (sepiaR > 255)
					sepiaR = 255;
				if (sepiaG > 255)
					sepiaG = 255;
				if (sepiaB > 255)
					sepiaB = 255;
				pix[width * y + x] = Color.argb(0xFF, sepiaR, sepiaG, sepiaB);
			}
		}
		outBitmap.setPixels(pix, 0, width, 0, 0, width, height);
		return outBitmap;
	}
	
	// Brightens pixels within min(w, h) of the point (w, h)
	public static Bitmap applyGlow(Bitmap bitmap, int w, int h) {
		// Only interior pixels are processed, so the first and last row and column keep their
		// source values. rate is 150 at the point (w, h) and falls linearly to 0 at radius. With
		// radius 100, a pixel 50 away gets +75 on each channel.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap outBitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		int index, R, G, B;
		int radius = Math.min(w, h);
		int[] pix = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				index = y * width + x;
				R = Color.red(pix[index]);
				G = Color.green(pix[index]);
				B = Color.blue(pix[index]);

				// dist is a squared distance. It is compared against radius squared so pixels
				// outside the glow need no square root.
				int dist = (int) (Math.pow((h - y), 2) + Math.pow((w - x), 2));
				if (dist < radius * radius) {
					int rate = (int) (150 * (1 - Math.sqrt(dist) / radius));
					R += rate;
					G += rate;
					B += rate;
				}
				// Adding rate can push channels past 255, so each is clamped, and alpha is forced
				// to 0xFF.
				R = Math.min(255, Math.max(0, R));
				G = Math.min(255, Math.max(0, G));
				B = Math.min(255, Math.max(0, B));
				pix[index] = Color.argb(0xFF, R, G, B);
			}
		}
		outBitmap.setPixels(pix, 0, width, 0, 0, width, height);
		return outBitmap;
	}
	
	// Applies brightness scale, saturation and hue rotation through a color matrix
	public static Bitmap adjustColor(Bitmap source, int saturation, int value, int hue) {
		// All three inputs are centered on 127. A value of 127 scales RGB by 1.0, 254 by 2.0, and
		// 0 to black. A saturation of 127 leaves color unchanged, and 0 gives grayscale. The
		// combined matrix is applied as a color filter while the source is drawn once into a new
		// ARGB_8888 bitmap of the same size.
		Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);  
		Canvas canvas = new Canvas(bmp);  
	    Paint paint = new Paint();  
	    paint.setAntiAlias(true);

	    ColorMatrix hueMatrix = new ColorMatrix();
	    ColorMatrix saturationMatrix = new ColorMatrix();
	    ColorMatrix valueMatrix = new ColorMatrix();
	    ColorMatrix imageMatrix = new ColorMatrix();
        
	    float value_val=value*1.0f/127;
	    // 127 means no rotation; the range maps to degrees
	    float hue_val=(hue-127)*1.0f/127*180;
      
	    valueMatrix.reset();
	    valueMatrix.setScale(value_val, value_val, value_val, 1); 
	     
	    saturationMatrix.reset();  
	    saturationMatrix.setSaturation(saturation*1.0f/127);  
	      
	    hueMatrix.reset();    
	    hueMatrix.setRotate(0, hue_val);  
	    hueMatrix.setRotate(1, hue_val);  
	    hueMatrix.setRotate(2, hue_val);  
	      
	    // Because of the postConcat order, each pixel is first scaled for brightness, then
	    // adjusted for saturation, then hue-rotated.
	    imageMatrix.reset();  
	    imageMatrix.postConcat(valueMatrix);
	    imageMatrix.postConcat(saturationMatrix);  
	    imageMatrix.postConcat(hueMatrix);  
	      
	    paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));  
	    canvas.drawBitmap(source, 0*1.0f, 0*1.0f, paint);  
		return bmp;  
	}
	
	/**
	 * Builds a framed picture from eight tiles stored as assets under frames/<frame>/. framewidth
	 * and frameheight are the smallest size the frame can take: both corners plus a fixed number
	 * of edge tiles. That is 5 across for frame7 and frame10, 5 or 10 down respectively, and 1 for
	 * any other name. The tiles are recycled at the end, and the source bitmap is not.
	 */
	public static Bitmap applyFrame(Context context, Bitmap bitmapSource, String frame) {
		int sourceWidth = bitmapSource.getWidth();
		int sourceHeight = bitmapSource.getHeight();
		Bitmap bitmapFrameLeftUp = loadFramePart(context, frame, 0);
		Bitmap bitmapFrameLeftDown = loadFramePart(context, frame, 2);
		Bitmap bitmapFrameRightDown = loadFramePart(context, frame, 4);
		Bitmap bitmapFrameRightUp = loadFramePart(context, frame, 6);
		Bitmap bitmapFrameUp = loadFramePart(context, frame, 7);
		Bitmap bitmapFrameDown = loadFramePart(context, frame, 3);
		Bitmap bitmapFrameLeft = loadFramePart(context, frame, 1);
		Bitmap bitmapFrameRight = loadFramePart(context, frame, 5);
		int framewidth;
		int frameheight;
		if("frame7".equals(frame)) {
			framewidth = bitmapFrameLeftUp.getWidth() + bitmapFrameRightUp.getWidth() + 5*bitmapFrameUp.getWidth();
			frameheight = bitmapFrameLeftUp.getHeight() + bitmapFrameLeftDown.getHeight() + 5*bitmapFrameLeft.getHeight(); 
		}else if ("frame10".equals(frame)) {
			framewidth = bitmapFrameLeftUp.getWidth() + bitmapFrameRightUp.getWidth() + 5*bitmapFrameUp.getWidth();
			frameheight = bitmapFrameLeftUp.getHeight() + bitmapFrameLeftDown.getHeight() + 10*bitmapFrameLeft.getHeight(); 
		}else {
			framewidth = bitmapFrameLeftUp.getWidth() + bitmapFrameRightUp.getWidth() + bitmapFrameUp.getWidth();
			frameheight = bitmapFrameLeftUp.getHeight() + bitmapFrameLeftDown.getHeight() + bitmapFrameLeft.getHeight(); 
		}
		
		Bitmap bitmapResult;
		Canvas canvas ;
		// If the source exceeds that minimum on both sides, the frame is drawn over the source at
		// its own size. Otherwise the result takes the minimum frame size and the source is scaled
		// into the interior.
		if(sourceWidth > framewidth && sourceHeight >frameheight) {
			bitmapResult = Bitmap.createBitmap(sourceWidth, sourceHeight, Config.ARGB_8888);
			canvas = new Canvas(bitmapResult);
			Paint paint = new Paint();
			canvas.drawBitmap(bitmapSource, 0*1.0f, 0*1.0f, paint);
			
			// Edge tile counts are rounded up so each edge reaches the opposite corner. The last
			// tile may overhang, and the corners drawn afterwards cover it. With 40-wide corners
			// and a 60-wide top tile, width 500 fits 420/60 = 7 tiles exactly, while width 510
			// gives ceil(430/60) = 8.
			int up = (int) Math.ceil((sourceWidth - bitmapFrameLeftUp.getWidth() - bitmapFrameRightUp.getWidth())*1.0f/bitmapFrameUp.getWidth());
			for (int i =0; i<up; i++) {
				canvas.drawBitmap(bitmapFrameUp, bitmapFrameLeftUp.getWidth()+i*bitmapFrameUp.getWidth(), 0*1.0f, paint);
			}
			
			int down = (int) Math.ceil((sourceWidth - bitmapFrameLeftDown.getWidth() - bitmapFrameRightDown.getWidth())*1.0f/bitmapFrameDown.getWidth());
			for (int i=0; i<down; i++) {
				canvas.drawBitmap(bitmapFrameDown, bitmapFrameLeftDown.getWidth()+i*bitmapFrameDown.getWidth(), sourceHeight-bitmapFrameDown.getHeight(), paint);
			}
			
			int left = (int) Math.ceil((sourceHeight - bitmapFrameLeftUp.getHeight() - bitmapFrameLeftDown.getHeight())*1.0f/bitmapFrameLeft.getHeight());
			for (int i=0; i<left; i++) {
				canvas.drawBitmap(bitmapFrameLeft, 0*1.0f, bitmapFrameLeftUp.getHeight()+i*bitmapFrameLeft.getHeight(), paint);
			}
			
			int right = (int) Math.ceil((sourceHeight - bitmapFrameRightUp.getHeight() - bitmapFrameRightDown.getHeight())*1.0f/bitmapFrameRight.getHeight());
			for (int i=0; i<right; i++) {
				canvas.drawBitmap(bitmapFrameRight, sourceWidth - bitmapFrameRight.getWidth(), bitmapFrameRightUp.getHeight()+i*bitmapFrameRight.getHeight(), paint);
			}
			
			// Corners go last so they sit above the edge tiles and the source.
			canvas.drawBitmap(bitmapFrameLeftUp, 0*1.0f, 0*1.0f, paint);
			canvas.drawBitmap(bitmapFrameLeftDown, 0*1.0f, sourceHeight-bitmapFrameLeftDown.getHeight(), paint);
			canvas.drawBitmap(bitmapFrameRightDown, sourceWidth-bitmapFrameRightDown.getWidth(), sourceHeight-bitmapFrameRightDown.getHeight(), paint);
			canvas.drawBitmap(bitmapFrameRightUp, sourceWidth-bitmapFrameRightUp.getWidth(), 0*1.0f, paint);
			
		}else {
			int resultWidth;
			int resultHeight;
			
			
			if("frame7".equals(frame)) {
				
				resultWidth = bitmapFrameLeftUp.getWidth() + bitmapFrameRightUp.getWidth() + 5*bitmapFrameUp.getWidth();
				resultHeight = bitmapFrameLeftUp.getHeight() + bitmapFrameLeftDown.getHeight() + 5*bitmapFrameLeft.getHeight(); 
				
			}else if ("frame10".equals(frame)) {
				resultWidth = bitmapFrameLeftUp.getWidth() + bitmapFrameRightUp.getWidth() + 5*bitmapFrameUp.getWidth();
				resultHeight = bitmapFrameLeftUp.getHeight() + bitmapFrameLeftDown.getHeight() + 10*bitmapFrameLeft.getHeight(); 
				
			}else {
				resultWidth = bitmapFrameLeftUp.getWidth() + bitmapFrameRightUp.getWidth() + bitmapFrameUp.getWidth();
				resultHeight = bitmapFrameLeftUp.getHeight() + bitmapFrameLeftDown.getHeight() + bitmapFrameLeft.getHeight(); 
				
			}
			
			bitmapResult = Bitmap.createBitmap(resultWidth, resultHeight, Config.ARGB_8888);
			canvas = new Canvas(bitmapResult);
			Paint paint = new Paint();
			// The scaled source is 5 pixels larger than the interior in each direction, so it
			// slides under the right and bottom edge tiles. Those tiles are drawn after it and
			// hide any seam.
			Bitmap temp = Bitmap.createScaledBitmap(bitmapSource,resultWidth - bitmapFrameLeft.getWidth() - bitmapFrameRight.getWidth() +5, resultHeight - bitmapFrameUp.getHeight() -bitmapFrameDown.getHeight()+5, true);
			canvas.drawBitmap(temp, bitmapFrameLeft.getWidth(), bitmapFrameUp.getHeight(), paint);
			
			// Tiles are placed by fixed counts that match the size formula above. The corner
			// offsets built from those counts land flush with the right and bottom edges of the
			// result.
			if("frame7".equals(frame)) {
				for(int i=0; i<5; i++) {
					canvas.drawBitmap(bitmapFrameUp, bitmapFrameLeftUp.getWidth()+i*bitmapFrameUp.getWidth(), 0*1.0f, paint);
				}
				for(int i=0; i<5; i++) {
					canvas.drawBitmap(bitmapFrameLeft, 0*1.0f, bitmapFrameLeftUp.getHeight()+i*bitmapFrameLeft.getHeight(), paint);
				}
				for(int i=0; i<5; i++) {
					canvas.drawBitmap(bitmapFrameRight, resultWidth - bitmapFrameRight.getWidth(), bitmapFrameRightUp.getHeight()+i*bitmapFrameRight.getHeight(), paint);
				}
				for(int i=0; i<5; i++) {
					canvas.drawBitmap(bitmapFrameDown, bitmapFrameLeftDown.getWidth()+i*bitmapFrameDown.getWidth(), resultHeight - bitmapFrameDown.getHeight(), paint);
				}
				
				canvas.drawBitmap(bitmapFrameLeftUp, 0*1.0f, 0*1.0f, paint);
				canvas.drawBitmap(bitmapFrameRightUp, bitmapFrameLeftUp.getWidth()+5*bitmapFrameUp.getWidth(), 0*1.0f, paint);
				canvas.drawBitmap(bitmapFrameLeftDown, 0*1.0f, bitmapFrameLeftUp.getHeight() + 5*bitmapFrameLeft.getHeight(), paint);
				canvas.drawBitmap(bitmapFrameRightDown, resultWidth - bitmapFrameRightDown.getWidth(), bitmapFrameRightUp.getHeight() + 5*bitmapFrameRight.getHeight(), paint);
			}else if ("frame10".equals(frame)) {
				for(int i=0; i<5; i++) {
					canvas.drawBitmap(bitmapFrameUp, bitmapFrameLeftUp.getWidth()+i*bitmapFrameUp.getWidth(), 0*1.0f, paint);
				}
				for(int i=0; i<10; i++) {
					canvas.drawBitmap(bitmapFrameLeft, 0*1.0f, bitmapFrameLeftUp.getHeight()+i*bitmapFrameLeft.getHeight(), paint);
				}
				for(int i=0; i<10; i++) {
					canvas.drawBitmap(bitmapFrameRight, resultWidth - bitmapFrameRight.getWidth(), bitmapFrameRightUp.getHeight()+i*bitmapFrameRight.getHeight(), paint);
				}
				for(int i=0; i<5; i++) {
					canvas.drawBitmap(bitmapFrameDown, bitmapFrameLeftDown.getWidth()+i*bitmapFrameDown.getWidth(), resultHeight - bitmapFrameDown.getHeight(), paint);
				}
				
				canvas.drawBitmap(bitmapFrameLeftUp, 0*1.0f, 0*1.0f, paint);
				canvas.drawBitmap(bitmapFrameRightUp, bitmapFrameLeftUp.getWidth()+5*bitmapFrameUp.getWidth(), 0*1.0f, paint);
				canvas.drawBitmap(bitmapFrameLeftDown, 0*1.0f, bitmapFrameLeftUp.getHeight() + 10*bitmapFrameLeft.getHeight(), paint);
				canvas.drawBitmap(bitmapFrameRightDown, resultWidth - bitmapFrameRightDown.getWidth(), bitmapFrameRightUp.getHeight() + 10*bitmapFrameRight.getHeight(), paint);
			}else {
				// For other frame names exactly one tile is drawn per edge, matching the
				// single-tile size formula.
				canvas.drawBitmap(bitmapFrameLeftUp, 0*1.0f, 0*1.0f, paint);
				canvas.drawBitmap(bitmapFrameUp, bitmapFrameLeftUp.getWidth(), 0*1.0f, paint);
				canvas.drawBitmap(bitmapFrameRightUp, bitmapFrameLeftUp.getWidth() + bitmapFrameUp.getWidth(), 0*1.0f, paint);
				
				canvas.drawBitmap(bitmapFrameLeft, 0*1.0f, bitmapFrameLeftUp.getHeight(), paint);
				canvas.drawBitmap(bitmapFrameLeftDown, 0*1.0f, bitmapFrameLeftUp.getHeight()+bitmapFrameLeft.getHeight(), paint);
				
				canvas.drawBitmap(bitmapFrameRight, resultWidth -  bitmapFrameRight.getWidth(), bitmapFrameRightUp.getHeight(), paint);
				canvas.drawBitmap(bitmapFrameRightDown, resultWidth -  bitmapFrameRightDown.getWidth(), bitmapFrameRightUp.getHeight()+bitmapFrameRight.getHeight(), paint);
				
				canvas.drawBitmap(bitmapFrameDown, bitmapFrameLeftDown.getWidth(), resultHeight - bitmapFrameDown.getHeight(), paint);
			}
		}
		
		// The tiles were loaded for this call only and are recycled once drawn. The source bitmap
		// is left to the caller.
		bitmapFrameLeftUp.recycle();
		bitmapFrameLeftDown.recycle();
		bitmapFrameRightDown.recycle();
		bitmapFrameRightUp.recycle();
		bitmapFrameUp.recycle();
		bitmapFrameDown.recycle();
		bitmapFrameLeft.recycle();
		bitmapFrameRight.recycle();
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmapResult;
	}
	
	/**
	 * Maps a part index to one of the eight tile files: 0 leftup, 1 left, 2 leftdown, 3 down, 4
	 * rightdown, 5 right, 6 rightup, 7 up. An asset that cannot be opened, or an index outside
	 * 0..7, yields null after the stack trace is printed. applyFrame uses each result without a
	 * null check, so all eight files must exist for a frame name.
	 */
	private static Bitmap loadFramePart(Context context, String frame ,int part) {
		
		Bitmap bitmap = null;
		switch (part) {
		case 0: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/leftup.png");
				} catch (IOException e) {
					e.printStackTrace();
				} 
				break;
		case 1: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/left.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		case 2: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/leftdown.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		case 3: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/down.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		case 4: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/rightdown.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		case 5: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/right.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		case 6: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/rightup.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		case 7: try {
					bitmap = decodeAsset(context, "frames/"+ frame+ "/up.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
		return bitmap;
	}

	/**
	 * The stream is closed in finally even when decoding throws. A file that exists but is not a
	 * decodable image gives null rather than an exception.
	 */
	private static Bitmap decodeAsset(Context context, String name) throws IOException {
		InputStream is = context.getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Logs an IOException instead of throwing it, so this can run in finally blocks without
	 * replacing an exception already in flight.
	 */
	private static void closeQuietly(FileOutputStream fos) {
		try {
			fos.close();
		} catch (IOException e) {
			Logger.errorWithCaller(e.getMessage());
		}
	}
	
	/**
	 * The result has bmp1's size. bmp2 is stretched with filtering to that size and drawn over it
	 * with default source-over blending, so bmp1 shows through bmp2's transparent parts.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmOverlay);
	    Paint paint = new Paint();
	    canvas.drawBitmap(bmp1, 0*1.0f, 0*1.0f, paint);
	    canvas.drawBitmap(Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(),bmp1.getHeight(), true), 0*1.0f, 0*1.0f, paint);
	    canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return  bmOverlay;
	}
	
	/**
	 * Fits the image to the requested box by its longer side. If either side is already smaller
	 * than requested, no subsampling is used and inSampleSize is 1. Otherwise scale is the
	 * long-side ratio, and the sample size is its integer part plus one: 4000x3000 into 1000x1000
	 * gives scale 4.0 and inSampleSize 5. Any exception in either pass yields null.
	 */
	public static Bitmap decodeBitmapSized(String path, int width, int height) {
		Bitmap result = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int imgWidth = opt.outWidth;
			int imgHeight = opt.outHeight;

			double scale = 0;
			if (imgWidth < width || imgHeight < height) {
				scale = 0;
				width = imgWidth;
				height = imgHeight;
			} else {
				if (imgWidth > imgHeight) {
					scale = imgWidth * 1.0 / width;
					height = (int) (imgHeight / scale);
				} else {
					scale = imgHeight * 1.0 / height;
					width = (int) (imgWidth / scale);
				}
			}
			opt = new BitmapFactory.Options();
			opt.inSampleSize = (int)scale + 1;
			opt.inJustDecodeBounds = false;
			opt.outHeight = height;
			opt.outWidth = width;
			result = BitmapFactory.decodeFile(path, opt);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Writes JPEG at the given quality to filePath and returns that path. Null or empty inputs,
	 * and unmounted external storage, give null without touching the file system. Only
	 * OutOfMemoryError is caught here, so a FileNotFoundException from opening the stream reaches
	 * the caller.
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String filePath,
			int quality) throws FileNotFoundException {
		if (bitmap == null || filePath == null || (filePath != null && filePath.isEmpty())) {
			return null;
		}
		String result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {	
			try {
				File tc = new File(filePath);
				FileOutputStream fos = new FileOutputStream(tc);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				} finally {
					closeQuietly(fos);
				}
				result = filePath;
			} catch (OutOfMemoryError e) {
				Logger.errorWithCaller(e.getMessage());
			} finally {
				System.gc();
			}
		}
		return result;
	}
	
	/**
	 * Writes JPEG at quality 100 to path, creating the file first when it is missing. Returns
	 * false when storage is unmounted, the file cannot be created, or writing or closing throws.
	 * An existing file at path is overwritten.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		boolean result = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File f = new File(path);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					Logger.errorWithCaller(e.getMessage());
					return result;
				}
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			} catch (IOException e) {
				Logger.errorWithCaller(e.getMessage());
				if (fOut != null) {
					try {
						fOut.flush();
						fOut.close();
					} catch (IOException e1) {
						Logger.errorWithCaller(e1.getMessage());
					}
				}
				return result;
			} finally {
				if (fOut != null) {
					try {
						fOut.flush();
						fOut.close();
					} catch (IOException e) {
						Logger.errorWithCaller(e.getMessage());
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Re-encodes the file in place: decodes it subsampled to about reqWidth x reqHeight, rotates
	 * the pixels by the EXIF orientation, then overwrites the same file as JPEG at the given
	 * quality. Returns the same File on success. A null file, an undecodable image, or any
	 * Exception gives null after logging.
	 */
	public static File compressImageFile(File oldFile, int quality, int reqWidth, int reqHeight) throws FileNotFoundException {		
		if (oldFile == null) {
			return null;
		}
		File result = null;
		String imagePath = oldFile.getAbsolutePath();
		try {
			Bitmap bitmap = decodeSampled(imagePath, reqWidth, reqHeight);
			if (bitmap == null) {
				return null;
			}
			// The EXIF rotation must be read before the output stream opens, because opening it
			// truncates the file and loses the tag. Bitmap.compress writes pixels only, so
			// rotating them here keeps the image upright without that tag.
			int rotation = readExifRotation(imagePath);
			if (rotation != 0) {
				bitmap = rotateBitmap(bitmap, rotation);
				if (bitmap == null) {
					return null;
				}
			}
			FileOutputStream fos = new FileOutputStream(oldFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				closeQuietly(fos);
			}
			result = oldFile;
		} catch (Exception e) {
			Logger.errorWithCaller(e.getMessage());
			result = null;
		} finally {
			System.gc();
		}
		return result;
	}

	/**
	 * Uses the same in-place flow as compressImageFile, but decodes through decodeSmall, which
	 * bounds the image to about 480 x 800.
	 */
	public static File compressFile(File file, int quality) throws FileNotFoundException {
		File result = null;
		String filePath = file.getAbsolutePath();
		try {
			Bitmap bitmap = decodeSmall(filePath);
			if(bitmap == null){
				return null;
			}
			int rotation = readExifRotation(filePath);
			if (rotation != 0) {
				bitmap = rotateBitmap(bitmap, rotation);
				if (bitmap == null) {
					return null;
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				closeQuietly(fos);
			}
			result = file;
		} catch (Exception e) {
			Logger.errorWithCaller(e.getMessage());
			result = null;
		} finally {
			System.gc();
		}
		return result;
	}

	/**
	 * Leaves imagePath untouched and writes the reduced, upright JPEG to smallImagePath, returning
	 * its path. Only OutOfMemoryError is caught, so a FileNotFoundException for smallImagePath
	 * propagates. Decode or rotation failures return null.
	 */
	public static String compressImagePath(String imagePath, String smallImagePath,
			int quality) throws FileNotFoundException {
		String result = null;
		try {
			Bitmap bitmap = decodeSmall(imagePath);
			if(bitmap == null){
				return null;
			}
			int rotation = readExifRotation(imagePath);
			if (rotation != 0) {
				bitmap = rotateBitmap(bitmap, rotation);
				if (bitmap == null) {
					return null;
				}
			}
			File f = new File(smallImagePath);
			FileOutputStream fos = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				closeQuietly(fos);
			}
			result = f.getPath();
		} catch (OutOfMemoryError e) {
			Logger.errorWithCaller(e.getMessage());
		} finally {
			System.gc();
		}
		return result;
	}

	/**
	 * Variant of compressImagePath that subsamples to the requested size through decodeSampled,
	 * instead of the fixed 480 x 800 bound.
	 */
	public static String compressImagePathScaled(String imagePath, String smallImagePath, int quality, int reqWidth, int reqHeight)
			throws FileNotFoundException {
		String result = null;
		try {
			Bitmap bitmap = decodeSampled(imagePath, reqWidth, reqHeight);
			if(bitmap == null){
				return null;
			}
			int rotation = readExifRotation(imagePath);
			if (rotation != 0) {
				bitmap = rotateBitmap(bitmap, rotation);
				if (bitmap == null) {
					return null;
				}
			}
			File f = new File(smallImagePath);
			FileOutputStream fos = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				closeQuietly(fos);
			}
			result = f.getPath();
		} catch (OutOfMemoryError e) {
			Logger.errorWithCaller(e.getMessage());
		} finally {
			System.gc();
		}
		return result;
	}

	/**
	 *  To scale the bitmap make it can use memory
	 * @param imagePath : the path of the size image
	 * @param reqWidth : should have width
	 * @param reqHeight : should have height
	 * @return a Bitmap can save to file or compress by jpeg
	 */
	public static Bitmap decodeSampled(String imagePath, int reqWidth,
			int reqHeight) {
		// Makes two passes over the file: the first reads only the dimensions into options, and
		// the second decodes with the sample size computed from them. An unreadable file gives
		// null, and an OutOfMemoryError is logged and also gives null.
		Bitmap result = null;
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.outWidth = reqWidth;
			options.outHeight = reqHeight;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			
			options.inPurgeable = true;
			options.inInputShareable = true;
			result = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			Logger.errorWithCaller(e.getMessage());
		} finally {
			System.gc();
		}
		return result;
	}
	
	/**
	 * 
	 * @param imagePath : the path of the size image
	 * @return a Bitmap can save to file or compress by jpeg
	 */
	public static Bitmap decodeSmall(String imagePath) {
		// Same two-pass decode as decodeSampled, with the request fixed at 480 wide by 800 high.
		Bitmap result = null;
		int reqWidth = 480;
		int reqHeight = 800;
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.outWidth = reqWidth;
			options.outHeight = reqHeight;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			
			options.inPurgeable = true;
			options.inInputShareable = true;
			result = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			Logger.errorWithCaller(e.getMessage());	
		} finally {
			System.gc();
		}
		return result;
	}

	/**
	 * Uses the smaller of the rounded height and width ratios, so the image shrinks only as far as
	 * the less constrained side allows. A 3264 wide by 2448 high image against 480 x 800 gives
	 * widthRatio round(6.8) = 7 and heightRatio round(3.06) = 3, so 3. An image within the request
	 * on both sides gets 1. If one side exceeds its request while the other is under half of its
	 * own, that ratio rounds to 0 and 0 is returned; the decoder treats values below 1 as 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, normal orientation,
	 * mirrored orientations and unreadable files all give 0, and callers skip rotation on 0.
	 */
	public static int readExifRotation(String imagePath) {
		int rotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);
			int value = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (value) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * Returns a new bitmap rotated by the given degrees through a Matrix, with filtering on; a 90
	 * or 270 rotation swaps width and height. The input is not recycled. A null input or an
	 * OutOfMemoryError gives null, which the compress methods treat as failure.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		Bitmap result = null;
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			try {
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				Logger.errorWithCaller(e.getMessage());
			} finally {
				System.gc();
			}
		}
		return result;
	}

	/**
	 * Draw watermark on the bitmap.
	 * @param bitmap - the specified bitmap to be drawn.
	 * @param water - the watermark of bitmap.
	 * @param left - the x offset of the position where the watermark is 
	 * painted at.
	 * @param top - the y offset of the position where the watermark is 
	 * painted at.
	 * @return the specified bitmap.
	 */
	public static Bitmap drawWatermark(Bitmap bitmap, Bitmap water,
			int left, int top) {
		// Draws water onto bitmap itself at (left, top), at water's own size, and returns the same
		// object, so bitmap must be mutable. Creating a Canvas on an immutable bitmap throws,
		// which is logged and turned into null.
		Bitmap output = null;
		try {
			Canvas canvas = new Canvas(bitmap);
			drawBitmapRect(canvas, water, left, top, water.getWidth(),
					water.getHeight(), 0, 0 , null);
			output = bitmap;
		} catch (Exception e) {
			Logger.errorWithCaller(e.getMessage());
			output = null;
		} catch (OutOfMemoryError e) {
			Logger.errorWithCaller(e.getMessage());
			output = null;
		}
		return output;
	}

	/**
	 * Draws the whole bitmap scaled into the destination rectangle at (startX, startY) with size
	 * rectW x rectH. A null paint draws with default settings.
	 */
	public static void drawBitmapRect(Canvas canvas, Bitmap bitmap,
			int startX, int startY, int rectW, int rectH, 
			int startCutX, int startCutY, Paint paint) {
		Rect src = new Rect();
		Rect dst = new Rect();
		src.left = startCutX;
		src.top = startCutY;
		src.right = startCutX + rectW;
		src.bottom = startCutY + rectH;
		
		dst.left = startX;
		dst.top = startY;
		dst.bottom = startY + rectH;
		dst.right = startX + rectW;
		canvas.drawBitmap(bitmap, null, dst, paint);
	}

	/**
	 * Draws text in black at 50 pixels, with a typeface loaded from the asset ttf1.ttf on every
	 * call. posY is the text baseline, not its top.
	 */
	public static void drawAssetText(Canvas canvas, String text, int posX,
			int posY, Paint paint, Context context) {
		Paint fontPaint = new Paint();
		fontPaint.setColor(Color.BLACK);
		fontPaint.setTextSize(50);
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
				"ttf1.ttf");
		fontPaint.setTypeface(fontFace);
		canvas.drawText(text, posX, posY, fontPaint);
	}

	/**
	 * Wraps text to width and centers each line within it, starting at (posX, posY). The passed
	 * paint is changed in place to the given size and typeface and to black. The canvas stays
	 * translated by (posX, posY), so later drawing on c is offset unless the caller saves and
	 * restores around the call.
	 */
	public static void drawCenteredText(Canvas c, String text, int posX,
			int posY, TextPaint paint, Typeface typeface, int width, int size) {
		paint.setTextSize(size);
		paint.setTypeface(typeface);
		paint.setColor(Color.BLACK);
		StaticLayout textLayout = new StaticLayout(text, paint,
				width, Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
		c.translate(posX, posY); 
		textLayout.draw(c);
	}

	/**
	 * Renders the view into a new ARGB_8888 bitmap of its current size, background first and then
	 * the view. The view must already be laid out, because a zero width or height makes
	 * createBitmap throw.
	 */
	public static Bitmap captureView(View view) {
		final Bitmap b = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);
		final Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(c);
		} else {
			c.drawColor(Color.TRANSPARENT);
		}
		view.draw(c);

		return b;
	}

	/**
	 * The bitmap is the view's size times scale, truncated to whole pixels: a 300 x 200 view at
	 * 0.5 gives 150 x 100.
	 */
	public static Bitmap captureViewScaled(View view, float scale) {
		final Bitmap b = Bitmap.createBitmap((int) (view.getWidth() * scale),
				(int) (view.getHeight() * scale), Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);
		final Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(c);
		} else {
			c.drawColor(Color.TRANSPARENT);
		}
		view.draw(c);

		return b;
	}
	
	/**
	 * Fetches and decodes an image over HTTP, blocking the calling thread until the body is read.
	 * A malformed URL, an I/O failure or undecodable content gives null.
	 */
	public static Bitmap downloadBitmap(String urlString) {
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) { 
			e.printStackTrace();
		}

		Bitmap mBitmap = null;
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();

				mBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mBitmap;
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore images DATA column. A null URI
	 * gives null, and a null cursor throws IllegalArgumentException. A result with other than
	 * exactly one row gives null, and a missing DATA column throws from getColumnIndexOrThrow.
	 * Once the query succeeds, the cursor is closed in every case.
	 */
	public static String getRealPathFromUri(Activity context, Uri contentUri) {
		String path = null;
		if (contentUri != null) {
			Cursor cursor = context.getContentResolver().query(contentUri,
					null, null, null, null);
			if (cursor == null) {
				throw new IllegalArgumentException("Query on " + contentUri
						+ " returns null result.");
			}
			try {
				if (cursor.getCount() == 1 && cursor.moveToFirst()) {
					path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}
