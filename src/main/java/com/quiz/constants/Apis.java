package com.quiz.constants;

/**
 * Address of the game service. It points at this machine unless the system property
 * "quiz.api.base" gives another one.
 */
public class Apis {
	/**
	 * Trailing slash included, so paths added to it should not start with one.
	 */
	public static final String APIS_BASE_URL = System.getProperty("quiz.api.base",
			"http://127.0.0.1:8089/");
}
