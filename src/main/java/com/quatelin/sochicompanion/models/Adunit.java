/*
 * Card subclass with no extra fields; EventDeserializer maps the AdUnit card type to it.
 */
package com.quatelin.sochicompanion.models;

public class Adunit extends Card {
}
