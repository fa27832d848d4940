package com.facebook.android;

/**
 * Stand-in for the deprecated Facebook SDK 3.x client class; the app only constructs it.
 */
public class Facebook {

	public Facebook(String appId) {
	}
}
