/*
 * Card holding only a text body on top of the base fields.
 */
package com.quatelin.sochicompanion.models;

public class Factoid extends Card {

    public String body;
}
