/*
 * Card adding the list of answer texts offered for a poll.
 */
package com.quatelin.sochicompanion.models;

import java.util.List;

public class Poll extends Card {

    public List<String> answers;

}
