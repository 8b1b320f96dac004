/*
 * Stand-in for the Facebook Android SDK (not served by any registry). There is no Facebook web
 * page here: a WebDialog is a plain, empty Dialog, and its OnCompleteListener gets the dialog's
 * result once, through the Dialog's own API:
 * - completed: dismiss() delivers onComplete(values, null), where values is the data Bundle of the
 *   Message given to setDismissMessage (an empty Bundle when none was given);
 * - cancelled: cancel() (also the back key or a touch outside) delivers
 *   onComplete(null, FacebookException).
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /** What both dialog builders share: the context and the listener of the dialog they build. */
    public static class Builder {

        private final Context mContext;
        private OnCompleteListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mContext, mListener);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context);
        }
    }

    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context);
        }
    }

    private final OnCompleteListener mListener;
    private Bundle mResult = new Bundle();
    private boolean mCompleted;

    private WebDialog(Context context, OnCompleteListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void setDismissMessage(Message msg) {
        mResult = msg.getData();
        super.setDismissMessage(msg);
    }

    @Override
    public void cancel() {
        complete(null, new FacebookException("The dialog was cancelled"));
        super.cancel();
    }

    @Override
    public void dismiss() {
        complete(mResult, null);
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
