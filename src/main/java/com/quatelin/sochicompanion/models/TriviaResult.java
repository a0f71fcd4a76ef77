package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;

/**
 * Result of trivia.
 * 
 * Contains the information needed to show trivia results to the user.
 * 
 */
public class TriviaResult implements AnswerableItem {

	/**
	 * Percentage of users who got trivia right.
	 */
	@SerializedName("percent_right")
	public int percentRight;

	/**
	 * Percentage of users who got trivia wrong (irrelevant, easily calculated from {@link #percentRight},
	 * but returned from server so put it here).
	 */
	@SerializedName("percent_wrong")
	public int percentWrong;

	/**
	 * Correct answer ID.
	 */
	@SerializedName("right_answer")
	public int rightAnswer;

	/**
	 * Fun fact to show after results.
	 */
	public String fact;

	public long id;

	public int chosenAnswer;

	@Override
	public int getChosenAnswer() {
		return chosenAnswer;
	}

	@Override
	public void setChosenAnswer(int chosenAnswer) {
		this.chosenAnswer = chosenAnswer;
	}

}
