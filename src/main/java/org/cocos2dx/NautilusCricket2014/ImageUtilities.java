/*
 * Caches remote images as .jpg files in the app's internal files directory, in a "fbimages" or
 * "smallimages" subfolder chosen by a flag. cacheImage checks whether the file already exists. If
 * it does not, downloadImage creates the folder and starts an ImageDownloader task, which calls
 * downLoadImageFromUrl on a background thread. Files are keyed by folder and name, so an image is
 * fetched again only while its file is absent.
 */
package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtilities {

    Context mContext = null;

    public ImageUtilities(Context context) {
        mContext = context;
    }

    /**
     * This path must match the one built in downLoadImageFromUrl, or the existence check never
     * finds a cached file. For example, imagename "p7" with isFBImage true gives
     * <filesDir>/fbimages/p7.jpg.
     */
    void cacheImage(String imageURL, String imagename, boolean isFBImage) {
        File file = null;
        if (isFBImage) {
            file = new File(mContext.getFilesDir() + File.separator + "fbimages" + File.separator + imagename + ".jpg");
        } else {
            file = new File(mContext.getFilesDir() + File.separator + "smallimages" + File.separator + imagename + ".jpg");
        }
        // Only existence is checked; a file of any size counts as cached.
        if (!file.exists()) {
            Log.d("Check", "Image Not Exist in cache");
            downloadImage(imageURL, imagename, isFBImage);

        }
    }

    public void downLoadImageFromUrl(String imageURL, String name, String folderName) {
        // Start time used for the elapsed-time log after the download.
        long lTime = System.currentTimeMillis();
        String imageFilePath = mContext.getFilesDir() + File.separator + folderName + File.separator + name + ".jpg";
        try {
            // Open a connection to that URL.
            URLConnection ucon = new URL(imageURL).openConnection();

            // A URL with a non-HTTP scheme yields another URLConnection type. The throw sends it
            // to the catch block, which deletes any file at the target path.
            if (!(ucon instanceof HttpURLConnection)) {
                throw new IOException("Not an HTTP Connection");
            }

            HttpURLConnection httpConn = (HttpURLConnection) ucon;
            httpConn.setAllowUserInteraction(false);
            // HttpURLConnection follows redirects only within the same protocol, so a redirect
            // from http to https gives a non-200 status here.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            InputStream is = null;
            // The response stream is only opened for a 200 status; any other status throws before
            // the cache file is created, so a later call fetches the image again.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = httpConn.getInputStream();
            } else {
                throw new IOException("HTTP " + httpConn.getResponseCode());
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            File imageFile = new File(imageFilePath);
            FileOutputStream fos = new FileOutputStream(imageFile);
            byte[] buffer = new byte[1024];
            int read;
            // Copies the response body to the file in chunks of up to 1024 bytes until read
            // returns -1.
            while ((read = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            Bitmap bitmap = null;
            try {
                // decodeFile returns null when the file is not a decodable image; the compress and
                // close steps then do not run.
                bitmap = BitmapFactory.decodeFile(imageFilePath);
            } catch (Exception ex) {

            }
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
                is.close();
                bis.close();
            }
            bitmap = null;
            try {
                // This second decode only serves the log line below, which reports whether the
                // saved file reads as an image.
                bitmap = BitmapFactory.decodeFile(imageFilePath);
            } catch (Exception ex) {
                bitmap = null;
            }
            if (bitmap != null) {
                Log.d("Check", "image is not null");
            }
            Log.d("Check", "ImageDowloaded, Time taken to download :: " + (System.currentTimeMillis() - lTime));
        } catch (Exception ex) {
            ex.printStackTrace();
            // A download cut off partway leaves no file, so a later call fetches the image again.
            new File(imageFilePath).delete();

        }
    }

    /**
     * The folder choice mirrors cacheImage. mkdir creates only the last directory level, which is
     * enough because getFilesDir already exists for the app.
     */
    void downloadImage(String imageURL, String imageName, boolean isFbImage) {
        // Check Directory Exist or Not
        String folderName = "smallimages";
        if (isFbImage) {
            folderName = "fbimages";
        }
        File fileDir = new File(mContext.getFilesDir() + File.separator + folderName);
        if (!fileDir.exists()) {
            Log.d("Check", "Directory Not exist");
            fileDir.mkdir();
            Log.d("Check", "Directory Created");
        }
        // The argument order (URL, name, folder) must match params[0], params[1] and params[2] in
        // ImageDownloader.doInBackground.
        new ImageDownloader().execute(imageURL, imageName, folderName);
    }

    /**
     * As a non-static inner class, each task holds a reference to its ImageUtilities, and so to
     * mContext, until it finishes.
     */
    private class ImageDownloader extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            System.out.println("check iamge :: " + params[0] + ", 1 = " + params[1] + ", len = " + params.length);
            downLoadImageFromUrl(params[0], params[1], params[2]);
            return null;
        }
    }

}
