package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x error type (the SDK is a sign-in service not served here).
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
