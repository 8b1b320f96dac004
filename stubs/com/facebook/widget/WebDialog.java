/*
 * Stand-in for the Facebook Android SDK (not served by any registry). There is no Facebook web
 * page here: a WebDialog is a plain AlertDialog showing the dialog's text, with the one action its
 * page has (Share for the feed, Send for requests) while a user is signed in. Its
 * OnCompleteListener gets the dialog's result once, through the Dialog's own API:
 * - the action completes it with the id Facebook gives, "post_id" for the feed and "request" for
 *   requests, made from the signed-in user's id and the time;
 * - closed: dismiss() delivers onComplete with an empty Bundle;
 * - cancelled: cancel() (also the back key or a touch outside) delivers
 *   onComplete(null, FacebookException).
 */
package com.facebook.widget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /** What both dialog builders share: the dialog's text, action, result key, session and listener. */
    public static class Builder {

        private final Context mContext;
        private final Session mSession;
        private final String mMessage;
        private final String mAction;
        private final String mResultKey;
        private OnCompleteListener mListener;

        Builder(Context context, Session session, String message, String action, String resultKey) {
            mContext = context;
            mSession = session;
            mMessage = message;
            mAction = action;
            mResultKey = resultKey;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            Account user = mSession != null ? mSession.getAccount() : null;
            String userId = user != null ? AccountManager.get(mContext).getUserData(user, "id") : null;
            return new WebDialog(mContext, mListener, mMessage, userId != null ? mAction : null, mResultKey, userId);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters.getString("description"), "Share", "post_id");
        }
    }

    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters.getString("message"), "Send", "request");
        }
    }

    private final OnCompleteListener mListener;
    private boolean mCompleted;

    private WebDialog(Context context, OnCompleteListener listener, String message, String action,
            final String resultKey, final String userId) {
        super(context);
        mListener = listener;
        setMessage(message);
        if (action != null) {
            setButton(BUTTON_POSITIVE, action, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle values = new Bundle();
                    values.putString(resultKey, userId + "_" + System.currentTimeMillis());
                    complete(values, null);
                }
            });
        }
    }

    @Override
    public void cancel() {
        complete(null, new FacebookException("The dialog was cancelled"));
        super.cancel();
    }

    @Override
    public void dismiss() {
        complete(new Bundle(), null);
        super.dismiss();
    }

    private void complete(Bundle values, FacebookException error) {
        if (!mCompleted) {
            mCompleted = true;
            if (mListener != null) {
                mListener.onComplete(values, error);
            }
        }
    }
}
