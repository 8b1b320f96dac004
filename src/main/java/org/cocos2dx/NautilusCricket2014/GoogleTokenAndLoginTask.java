/*
 * Runs on a background thread: it gets an OAuth access token for the given account email and
 * scope, then uses it to request the user's profile. If a token is obtained,
 * fetchNameFromProfileServer sends it to the user-info URL from the app resources and parses the
 * JSON reply into a GoogleUserProfileModel holding the id and name. A recoverable auth failure is
 * passed to the activity's handleException, and a rejected token is invalidated.
 */
package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleTokenAndLoginTask extends AsyncTask<Void, Void, Void> {

    /**
     * The scope and email are passed unchanged to GoogleAuthUtil.getToken.
     */
    String mScope;
    String mEmail;
    NautilusCricket2014 mActivity;

    public GoogleTokenAndLoginTask(NautilusCricket2014 activity, String scope, String email) {
        this.mActivity = activity;
        this.mScope = scope;
        this.mEmail = email;
    }

    /**
     * Fetch the user profile from the server using the access token
     */
    private GoogleUserProfileModel fetchNameFromProfileServer(String accessToken) throws IOException, JSONException {

        GoogleUserProfileModel googleUserDetails = null;

        if (accessToken != null)
        {
            // The token is appended without URL encoding as the access_token query parameter.
            URL url = new URL(mActivity.getString(R.string.google_userinfo_url) + "?access_token=" + accessToken);
            Log.e("URL ", mActivity.getString(R.string.google_userinfo_url));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            // Only 200 and 401 are handled; any other status returns a null profile.
            int sc = con.getResponseCode();
            if (sc == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                String response = readResponse(is);
                Log.e("Response :  ", response);

                googleUserDetails = getUserDetail(response);

                is.close();

            } else if (sc == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Invalidating the rejected token drops it from the auth cache, so the next
                // getToken call fetches a new token instead of returning the same one.
                GoogleAuthUtil.invalidateToken(mActivity, accessToken);
            }
        }
        return googleUserDetails;
    }


    /**
     * getString throws JSONException if "id" or "name" is missing; for {"id":"42","name":"Ann"}
     * the profile gets id "42" and name "Ann".
     */
    private GoogleUserProfileModel getUserDetail(String data) throws JSONException {

        GoogleUserProfileModel profile = new GoogleUserProfileModel();
        JSONObject jObj = new JSONObject(data);
        profile.setUser_id(jObj.getString("id"));
        profile.setUserName(jObj.getString("name"));

        return profile;

    }

    /**
     * Read text from the stream using UTF-8 encoding
     */
    private static String readResponse(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int len = 0;
        // read returns -1 at end of stream. All bytes are gathered before decoding, so a
        // multi-byte UTF-8 character split across two 2048-byte chunks still decodes correctly.
        while ((len = is.read(data, 0, data.length)) >= 0) {
            bos.write(data, 0, len);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String accessToken = fetchAccessToken();
            if (accessToken != null) {
                fetchNameFromProfileServer(accessToken);
            }
        } catch (IOException ex) {
            Log.e("error", "Exception: " + ex);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /* Get token from Google */
    protected String fetchAccessToken() throws IOException {
        String token = null;
        try {
            token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);

        } catch (UserRecoverableAuthException ex) {

            // The exception carries an intent asking for the user's consent. The token stays null,
            // so doInBackground skips the profile request.
            mActivity.handleException(ex);

        } catch (GoogleAuthException ex) {
            Log.e("error", "Unrecoverable exception: " + ex);
            // The queued Runnable has an empty body, so this branch only logs and returns a null
            // token.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        return token;
    }
}
