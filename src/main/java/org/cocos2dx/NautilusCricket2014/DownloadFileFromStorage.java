package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one in-house ad asset. Parameters: storage name, ad id, base URL, writable path. The
 * file baseUrl + storageName is written to writablePath + storageName, and the listener is told
 * once it is complete.
 */
public class DownloadFileFromStorage extends AsyncTask<String, Void, Boolean> {
	private final String TAG = DownloadFileFromStorage.class.getSimpleName();
	private final InHouseAdsManagerListener mListener;
	private String mStorageName;
	private String mAdId;

	public DownloadFileFromStorage(InHouseAdsManagerListener listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		mStorageName = params[0];
		mAdId = params[1];
		File file = new File(params[3] + mStorageName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[2] + mStorageName).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "Download failed: " + connection.getResponseCode() + " " + mStorageName);
				return false;
			}
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "Download failed: " + e);
			// A file on disk counts as a finished download, so a broken one is not kept.
			file.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isDownloaded) {
		if (isDownloaded)
			mListener.onDownLoadFinished(mAdId, mStorageName);
	}
}
