/*
 * Shows an image in an ImageView, preferring a file cached under the user data directory and
 * otherwise handing the URL to ImageDownloader. doInBackground only makes sure the data directory
 * exists and checks whether the named file is there; onPostExecute then acts on that code on the
 * UI thread. Round-cropped requests always go through ImageDownloader with the cache path,
 * whatever the check found.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.ImageDownloader;
import com.zalriza.mossapp.util.Storage;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import java.io.File;
import java.io.IOException;

public class ImageDownloadAsync extends AsyncTask<Void, Void, Integer> {
	private ImageView img;
	private String fileName, downloadUrl;
	private ImageDownloader imgDownload;
	private boolean isRoundCrop;
	private Context context;
	
	/**
	 * This constructor leaves context null.
	 */
	public ImageDownloadAsync(ImageView imageView, String fileName, String downloadUrl, boolean isRounds) {
		this.img = imageView;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
		this.isRoundCrop = isRounds;
	}
	
	public ImageDownloadAsync(ImageView imageView, String fileName, String downloadUrl, boolean isRounds,Context context) {
		this.img = imageView;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
		this.isRoundCrop = isRounds;
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			Storage.verifyDataPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// -1: no file name, 1: cached file exists, 0: needs download
		return (fileName!=null && !fileName.equals("")) ? (new File(Const.DIR_USERDATA+"/"+fileName)).exists() ? 1 : 0 : -1;			
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// The round-crop path ignores the check result and always delegates, with the cache path
		// built from fileName.
		if (isRoundCrop) {
			imgDownload = new ImageDownloader();
			imgDownload.download(downloadUrl, img, Const.DIR_USERDATA+"/"+fileName, isRoundCrop);
		} else {
			if (img!=null) {
				if (result < 0) {
					// Each non-round branch sets the placeholder first, so the view shows it until
					// a decoded or downloaded image replaces it.
					img.setImageResource(R.drawable.dummyprofilepicture);
				} else if (result==1) {
					img.setImageResource(R.drawable.dummyprofilepicture);
					img.setImageBitmap(BitmapFactory.decodeFile(Const.DIR_USERDATA+"/"+fileName));
					Utils.scaleImage(img, 400);
				} else if (result==0){
					img.setImageResource(R.drawable.dummyprofilepicture);
					System.out.println("url is:" + downloadUrl);
					imgDownload = new ImageDownloader();
					imgDownload.download(downloadUrl, img, Const.DIR_USERDATA + "/" + fileName, isRoundCrop);
				}
			} else {
				// With no view, the download still runs with a null view, targeting the same cache
				// path.
				imgDownload = new ImageDownloader();
				imgDownload.download(downloadUrl, img, Const.DIR_USERDATA+"/"+fileName, isRoundCrop);
			}		
		}
	}
}
