package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Graph API response; the app only logs it.
 */
public class Response {
	private final String requestPath;

	Response(String requestPath) {
		this.requestPath = requestPath;
	}

	@Override
	public String toString() {
		return "{Response: " + requestPath + "}";
	}
}
