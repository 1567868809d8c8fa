/*
 * Decodes a GIF file that is already on disk, reading it through a buffer on a background thread.
 * It turns each frame into a BitmapDrawable and passes the list to UpdateView on the UI thread.
 * Any failure prints the stack trace and delivers null.
 */
package com.pritano.droid.post.sticker;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ParserGif extends  AsyncTask<File, Void, List<Drawable>> {
	
	ParserGif.UpdateView update;
	
	public ParserGif(UpdateView updateView) {
		this.update = updateView;
	}

	@Override
	protected List<Drawable> doInBackground(File... params) {

		List<Drawable> drawables = null;
		try {
			
            // Only the first File given to execute is read. Any further files are ignored.
            InputStream is = new FileInputStream(params[0]);
            BufferedInputStream bis = new BufferedInputStream(is);
            GifHelper.GifFrame[] frames = CommonUtil.getGif(bis);
        
            drawables = new ArrayList<Drawable>();
            for (int i = 0; i < frames.length; i++) {
            	drawables.add(new BitmapDrawable(frames[i].image));
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawables;
	}

	@Override
	protected void onPostExecute(List<Drawable> result) {
		// result is null after a failure, so an UpdateView implementation has to accept null.
		update.updateInfo(result);
	}
	
	public static interface UpdateView {
		void updateInfo(List<Drawable> dList);
	}
}
