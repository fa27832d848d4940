/*
 * Plain string holder for the player's own daily score figures. Last score and overall rating can
 * only be set. Play percentage, ranking, name, overall percentage and played count have getters
 * too. Every value stays text, so any arithmetic on these figures needs parsing first.
 */
package com.entity;

/**
 * The player's own daily score row.
 */
public class DailyScoreEntity {
	private String playpercentage;
	private String ranking;
	private String name;
	private String lastscore;
	private String overallrating;
	private String overallpercentage;
	private String played;

	public String getPlaypercentage() {
		return playpercentage;
	}

	public void setPlaypercentage(String playpercentage) {
		this.playpercentage = playpercentage;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLastscore(String lastscore) {
		this.lastscore = lastscore;
	}

	public void setOverallrating(String overallrating) {
		this.overallrating = overallrating;
	}

	public String getOverallpercentage() {
		return overallpercentage;
	}

	public void setOverallpercentage(String overallpercentage) {
		this.overallpercentage = overallpercentage;
	}

	public String getPlayed() {
		return played;
	}

	public void setPlayed(String played) {
		this.played = played;
	}
}
