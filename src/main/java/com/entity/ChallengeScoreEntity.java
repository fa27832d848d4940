/*
 * Plain holder for one finished challenge. ChallengeScore fills it from the service's user1,
 * user2, score1 and score2 fields and hands it to its list adapter. Every value stays the string
 * it was set to.
 */
package com.entity;

/**
 * One finished challenge: the two players and their points.
 */
public class ChallengeScoreEntity {
	private String user1;
	private String user2;
	private String point1;
	private String point2;

	public String getUser1() {
		return user1;
	}

	public void setUser1(String user1) {
		this.user1 = user1;
	}

	public String getUser2() {
		return user2;
	}

	public void setUser2(String user2) {
		this.user2 = user2;
	}

	public String getPoint1() {
		return point1;
	}

	public void setPoint1(String point1) {
		this.point1 = point1;
	}

	public String getPoint2() {
		return point2;
	}

	public void setPoint2(String point2) {
		this.point2 = point2;
	}
}
