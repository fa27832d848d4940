package com.quiz.constants;

/**
 * JSON keys of the game service replies. The adapters use the same names as HashMap keys.
 */
public class Constants {
	/**
	 * Each value must match the service's JSON field name exactly; renaming one breaks both
	 * parsing and the adapters' HashMap lookups.
	 */
	public static final String TAG_ID = "id";
	public static final String TAG_FNAME = "first_name";
	public static final String TAG_LNAME = "last_name";
	public static final String TAG_PHOTO = "photo";
	public static final String TAG_NAME = "name";
	public static final String TAG_USER_NAME = "username";
	public static final String TAG_TIME_STAMP = "time_stamp";
	public static final String TAG_CHALLENGE_ID = "challenge_id";
	public static final String TAG_DIFFICULTY = "difficulty";
	public static final String TAG_REMINDER_SENT = "reminder_sent";
	public static final String TAG_IS_TIEBREAK = "is_tiebreak";
	public static final String TAG_USER1 = "user1";
	public static final String TAG_USER2 = "user2";
	public static final String TAG_SCORE1 = "score1";
	public static final String TAG_SCORE2 = "score2";
	public static final String TAG_STATUS = "status";
	public static final String TAG_WAS_TIE_BREAK = "was_tie_break";
	// Client-side row marker: "0" for a real row, "1" for the no-data row
	public static final String TAG_EMPTY = "empty";
	/**
	 * Display text, not a JSON key.
	 */
	public static final String SCORE_RESULTS = "Score Results";
}
