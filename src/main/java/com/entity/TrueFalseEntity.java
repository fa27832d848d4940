/*
 * Holds one quiz question and its answers as strings. The answers live in three parallel lists:
 * index i of the id list, the text list and the correct-or-not list describes the same answer.
 * Anyone filling or reordering them must keep the three in step. Question type and difficulty
 * level have setters only. The list setters store the reference passed in, so later changes the
 * caller makes to that list show through the getters.
 */
package com.entity;

import java.util.ArrayList;

/**
 * One quiz question with its answers; the three answer lists are in display order.
 */
public class TrueFalseEntity {
	private String questionid;
	private String questiontext;
	private String questiontype;
	private String questiondifficultlevel;
	private String questionphoto;
	private ArrayList<String> answeridlist;
	private ArrayList<String> answerlist;
	private ArrayList<String> answerlistcorrectornot;

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getQuestiontext() {
		return questiontext;
	}

	public void setQuestiontext(String questiontext) {
		this.questiontext = questiontext;
	}

	public void setQuestiontype(String questiontype) {
		this.questiontype = questiontype;
	}

	public void setQuestiondifficultlevel(String questiondifficultlevel) {
		this.questiondifficultlevel = questiondifficultlevel;
	}

	public String getQuestionphoto() {
		return questionphoto;
	}

	public void setQuestionphoto(String questionphoto) {
		this.questionphoto = questionphoto;
	}

	public ArrayList<String> getAnsweridlist() {
		return answeridlist;
	}

	public void setAnsweridlist(ArrayList<String> answeridlist) {
		this.answeridlist = answeridlist;
	}

	public ArrayList<String> getAnswerlist() {
		return answerlist;
	}

	public void setAnswerlist(ArrayList<String> answerlist) {
		this.answerlist = answerlist;
	}

	public ArrayList<String> getAnswerlistcorrectornot() {
		return answerlistcorrectornot;
	}

	public void setAnswerlistcorrectornot(ArrayList<String> answerlistcorrectornot) {
		this.answerlistcorrectornot = answerlistcorrectornot;
	}
}
