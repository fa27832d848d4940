package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x session states that the stand-in Session goes through.
 */
public enum SessionState {
	/**
	 * Fewer states than the SDK.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED
}
