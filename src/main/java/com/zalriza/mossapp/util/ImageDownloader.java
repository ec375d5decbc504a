/*
 * Each download call starts one AsyncTask. doInBackground fetches the URL into filePath and
 * decodes the saved file, then onPostExecute puts the result into the view on the UI thread. Every
 * failure ends as a null bitmap, which leaves the view unchanged.
 */
package com.zalriza.mossapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalriza.mossapp.ui.GraphicsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture in the background, keeps it at a local path and then shows it in an image
 * view (cropped to a circle when asked). Without a view the picture is only saved.
 */
public class ImageDownloader {

	public void download(String url, ImageView imageView, String filePath, boolean isRoundCrop) {
		new DownloadTask(url, imageView, filePath, isRoundCrop).execute();
	}

	private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ImageView imageView;
		private final String filePath;
		private final boolean isRoundCrop;

		DownloadTask(String url, ImageView imageView, String filePath, boolean isRoundCrop) {
			this.url = url;
			this.imageView = imageView;
			this.filePath = filePath;
			this.isRoundCrop = isRoundCrop;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			File file = new File(filePath);
			try {
				// Makes sure the data folders exist before the file is written into them.
				Storage.verifyDataPath();
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.connect();
				// Any status other than 200 gives no picture and writes no file.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					connection.disconnect();
					return null;
				}
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int length;
				// Copies in 4 KB blocks until read returns -1 at the end of the stream.
				while ((length = in.read(buffer)) > 0)
					out.write(buffer, 0, length);
				out.close();
				in.close();
				connection.disconnect();
			} catch (IOException e) {
				Log.error("ImageDownloader " + url, e);
				// A partly written file is removed, so the path does not keep a truncated picture.
				if (file.exists())
					file.delete();
				return null;
			}
			// Decoding from the saved file returns null when the data is not an image.
			return BitmapFactory.decodeFile(filePath);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null || imageView == null)
				return;
			// The round crop returns a new square bitmap; otherwise the decoded bitmap is shown as
			// it is.
			imageView.setImageBitmap(isRoundCrop ? new GraphicsUtil().getCircleBitmap(bitmap, 16) : bitmap);
		}
	}
}
