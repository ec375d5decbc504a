/*
 * Downloads an image over HTTP on a background thread and stores it as the user's profile picture.
 * It first checks the data directory and deletes the existing profile picture. It then streams the
 * response into a file named fileName, decodes that file, saves the bitmap to the profile picture
 * path through Utils and deletes the downloaded file. The result is -1 only when the data path
 * check fails; every other outcome, including a logged network error, returns null.
 */
package com.zalriza.mossapp.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Storage;
import com.zalriza.mossapp.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ProfilePicDownloadAsync extends AsyncTask<Void, Void, Integer> {

	private String downloadUrl;
	private String fileName;

	public ProfilePicDownloadAsync(String downloadUrl, String fileName) {
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {

			Storage.verifyDataPath();
		} catch (IOException e1) {
			e1.printStackTrace();
			return -1;
		}

		// Deleted before the download starts, so if the request fails afterwards no profile
		// picture is left.
		File file = new File(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME);
		if (file.exists())
			file.delete();

		try {
			URL url = new URL(this.downloadUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();

			Environment.getExternalStorageDirectory();
			File file1 = new File(Const.DIR_USERDATA + "/" + fileName);

			FileOutputStream fileOutput = new FileOutputStream(file1);

			InputStream inputStream = urlConnection.getInputStream();
			int totalSize = urlConnection.getContentLength();
			int downloadedSize = 0;

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// Copies the response in chunks of up to 1024 bytes until read returns no more bytes.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			fileOutput.close();
			Bitmap croppedImagebitmap = BitmapFactory
					.decodeFile(Const.DIR_USERDATA + "/" + fileName);

			// save the downloaded image as the profile picture, then drop the temporary file
			Utils.createDirectoryAndSaveFile(croppedImagebitmap,
					Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME);
			if (new File(Const.DIR_USERDATA + "/" + fileName).exists())
				new File(Const.DIR_USERDATA + "/" + fileName).delete();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Nothing is done with the result beyond the base call.
		super.onPostExecute(result);

	}
}
