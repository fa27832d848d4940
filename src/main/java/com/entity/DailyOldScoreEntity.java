/*
 * Plain string holder for a daily history or ranking row; each field keeps the text it was set to.
 * Difficulty and total have setters only. Code reading this type can get the id, percentage, name
 * and ranking, but not those two.
 */
package com.entity;

/**
 * One row of the daily history or of the daily ranking.
 */
public class DailyOldScoreEntity {
	private String id;
	private String percentagecorrect;
	private String difficulty;
	private String name;
	private String ranking;
	private String total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPercentagecorrect() {
		return percentagecorrect;
	}

	public void setPercentagecorrect(String percentagecorrect) {
		this.percentagecorrect = percentagecorrect;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
