/*
 * Serializable holder of a chosen answer index, implemented by PollResult.
 */
package com.quatelin.sochicompanion.models;

import java.io.Serializable;

public interface AnswerableItem extends Serializable {
    int getChosenAnswer();

    void setChosenAnswer(int answerChoice);
}
