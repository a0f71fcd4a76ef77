/*
 * Poll tally from JSON, with one percentage per answer in answer order, plus the chosen answer
 * index exposed through AnswerableItem.
 */
package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;

public class PollResult implements AnswerableItem {
    /*
{"id":1,"answer_percentages":[100,0]}
     */
    public long id;

    @SerializedName("answer_percentages")
    public int[] answerPercentages;

    public int chosenAnswer;

    @Override
    public int getChosenAnswer() {
        return chosenAnswer;
    }

    @Override
    public void setChosenAnswer(int answerChoice) {
        this.chosenAnswer = answerChoice;
    }
}
