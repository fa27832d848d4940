package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x error that reports a login or dialog cancelled by the user.
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
