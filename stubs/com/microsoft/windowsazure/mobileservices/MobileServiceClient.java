/*
 * Replacement for the Azure Mobile Services Android client (com.microsoft.windowsazure.mobileservices,
 * not served by any registry). Only the members the game calls: custom APIs are POSTed as JSON to
 * <url>api/<name>, tables are read from <url>tables/<name>, with the application key and the current
 * user's token as headers. Requests run off the calling thread; API results come back on the main
 * thread, as the client's callbacks do.
 */
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Custom-API calls run on a shared pool of daemon threads and post their outcome to the main
 * thread. Table reads use the same request method, which adds the key and the token headers to
 * each call.
 */
public class MobileServiceClient {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MobileServiceClient");
        thread.setDaemon(true);
        return thread;
    });

    private final URL mAppUrl;
    private final String mAppKey;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MobileServiceUser mCurrentUser;

    /**
     * This stub ignores the Context, whereas the real client keeps it and returns it from
     * getContext().
     */
    public MobileServiceClient(String appUrl, String appKey, Context context) throws MalformedURLException {
        mAppUrl = new URL(appUrl.endsWith("/") ? appUrl : appUrl + "/");
        mAppKey = appKey;
    }

    public void setCurrentUser(MobileServiceUser user) {
        mCurrentUser = user;
    }

    public void logout() {
        mCurrentUser = null;
    }

    public <E> MobileServiceTable<E> getTable(Class<E> clazz) {
        return new MobileServiceTable<E>(this, clazz);
    }

    public void invokeApi(String apiName, ApiJsonOperationCallback callback) {
        invokeApi(apiName, null, callback);
    }

    public void invokeApi(final String apiName, final JsonElement body, final ApiJsonOperationCallback callback) {
        sExecutor.execute(() -> {
            JsonElement result = null;
            Exception exception = null;
            ServiceFilterResponse response = null;
            try {
                response = request("POST", "api/" + apiName, body == null ? null : body.toString());
                // This stub reports a status outside 200-299 as a plain IOException, not the
                // MobileServiceException the real client passes.
                if (response.getStatus() < 200 || response.getStatus() > 299) {
                    exception = new IOException("HTTP " + response.getStatus() + " from api/" + apiName);
                } else if (!response.getContent().trim().isEmpty()) {
                    result = JsonParser.parseString(response.getContent());
                }
            } catch (Exception e) {
                exception = e;
            }
            final JsonElement finalResult = result;
            final Exception finalException = exception;
            final ServiceFilterResponse finalResponse = response;
            mMainHandler.post(() -> callback.onCompleted(finalResult, finalException, finalResponse));
        });
    }

    /** Runs one request to the service and returns its status and body; used by tables too. */
    public ServiceFilterResponse request(String method, String path, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mAppUrl, path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("X-ZUMO-APPLICATION", mAppKey);
        if (mCurrentUser != null && mCurrentUser.getAuthenticationToken() != null) {
            connection.setRequestProperty("X-ZUMO-AUTH", mCurrentUser.getAuthenticationToken());
        }
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        } else if ("POST".equals(method)) {
            connection.setFixedLengthStreamingMode(0);
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(content);
            }
        }
        return new ServiceFilterResponse(status, content.toString(StandardCharsets.UTF_8));
    }
}
