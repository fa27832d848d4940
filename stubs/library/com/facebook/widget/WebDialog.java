/*
 * Unlike the SDK, which shows a web page and waits for the user, show here calls the listener at
 * once and ignores the dialog parameters.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x app-request dialog. Shown on an open session it completes
 * at once with a new request id; otherwise it reports cancellation.
 */
public class WebDialog {
	private static int requestCount;
	private final Session session;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Session session;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}

	private WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		if (session != null && session.isOpened()) {
			Bundle values = new Bundle();
			values.putString("request", String.valueOf(++requestCount));
			listener.onComplete(values, null);
		} else {
			listener.onComplete(null, new FacebookOperationCanceledException("Dialog cancelled"));
		}
	}
}
