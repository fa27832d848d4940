package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Session (a sign-in service, not rebuilt). There is no login
 * screen: the account that signs in is the one set in the system properties "facebook.user.id",
 * "facebook.user.name" and "facebook.user.email". With no account set, opening fails the way the
 * SDK reports a login the user cancelled.
 */
public class Session {
	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * Synchronous, no login UI, unlike the SDK.
	 */
	public void openForRead(OpenRequest openRequest) {
		if (System.getProperty("facebook.user.id") != null) {
			state = SessionState.OPENED;
			openRequest.callback.call(this, state, null);
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			openRequest.callback.call(this, state,
					new FacebookOperationCanceledException("User canceled log in."));
		}
	}

	/**
	 * Always false; the SDK returns true for its login result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
