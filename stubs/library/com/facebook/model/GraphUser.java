package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3.x Graph user: the signed-in account.
 */
public interface GraphUser {
	String getId();

	String getName();

	Object getProperty(String propertyName);
}
