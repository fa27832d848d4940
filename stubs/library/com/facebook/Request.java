package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK 3.x Request: the /me request answers, on the main thread, with
 * the account the open session signed in with (see Session).
 */
public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * Answers from system properties; the SDK queries Graph API.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GraphUser user = null;
				if (session.isOpened()) {
					user = new GraphUser() {
						public String getId() {
							return System.getProperty("facebook.user.id");
						}

						public String getName() {
							return System.getProperty("facebook.user.name");
						}

						public Object getProperty(String propertyName) {
							return System.getProperty("facebook.user." + propertyName);
						}
					};
				}
				callback.onCompleted(user, new Response("me"));
			}
		});
	}
}
