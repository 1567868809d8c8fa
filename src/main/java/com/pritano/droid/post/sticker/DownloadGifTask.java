/*
 * Downloads a GIF into look/<id>.gif on external storage on a background thread. It then decodes
 * the saved file into one BitmapDrawable per frame and passes the list to the Update callback on
 * the UI thread. A failure inside the try block is logged and delivers null.
 */
package com.pritano.droid.post.sticker;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.pritano.droid.base.Clog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadGifTask extends AsyncTask<Long, Void, List<Drawable>> {
	
	File file;
	DownloadGifTask.Update update;
	String urlStr;
	
	public DownloadGifTask(String url, Update update) {
		this.update = update;
		urlStr = url;
	}

	@Override
	protected List<Drawable> doInBackground(Long... params) {
		// execute must be given one Long, which names the file. For example, 42 becomes <external
		// storage>/look/42.gif, and a repeated id overwrites the same file.
		file = new File(Environment.getExternalStorageDirectory()+"/"+ "look/" + params[0] +".gif");
		
		List<Drawable> drawables = null;
		try {
			// 创建本地文件
			File upperDir = file.getParentFile();
			// mkdir creates only the single "look" folder directly under external storage.
			if (!upperDir.isDirectory())
				upperDir.mkdir();
			if (!file.exists())
				file.createNewFile();
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();

			HttpURLConnection httpConn = (HttpURLConnection) conn;

	        httpConn.setAllowUserInteraction(false);
	        httpConn.setInstanceFollowRedirects(true);
	        httpConn.setRequestMethod("GET");
	        httpConn.connect();

			InputStream in = null;
			try {
				in = httpConn.getInputStream();
				
				FileOutputStream out = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(out, 2048);
				
				try {
					try {
						byte[] buff = new byte[2048];
						int read;
						// Copies the response in 2048-byte chunks until read returns -1 at end of
						// stream.
						while ((read = in.read(buff, 0, buff.length)) != -1) {
							bos.write(buff, 0, read);
						}

						bos.flush();
					} finally {
						bos.close();
					}
				} catch (IOException e) {
					// The partly written file is deleted before rethrowing, so no truncated GIF
					// remains at this path.
					file.delete();
					throw e;
				}
			} finally {
				if (in != null)
					in.close();
				// The connection is released whether the copy succeeded or failed.
				httpConn.disconnect();
			}
            // Decoding reads the saved file back from disk, not the network stream.
            InputStream inf = new FileInputStream(file);
            GifHelper.GifFrame[] frames = CommonUtil.getGif(inf);
            drawables = new ArrayList<Drawable>();
            for (int i = 0; i < frames.length; i++) {
            	drawables.add(new BitmapDrawable(frames[i].image));
            }
            
		} catch (Exception e) {
			Clog.e(e.getMessage());
		}
		return drawables;
	}

	@Override
	protected void onPostExecute(List<Drawable> result) {
		// result is null after a failure, so an Update implementation has to accept null.
		update.updateInfo(result);
	}
	
	public static interface Update {
		void updateInfo(List<Drawable> dList);
	}
}
