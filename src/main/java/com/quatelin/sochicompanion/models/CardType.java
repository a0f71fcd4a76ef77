/*
 * Card kinds keyed by the card_type strings that EventDeserializer reads from JSON.
 */
package com.quatelin.sochicompanion.models;

public enum CardType {
    FACTOID("Factoid"),
    ATHLETE("Athlete"),
    ADUNIT("AdUnit"),
    VIDEO("Video"),
    TRIVIUM("Trivium"),
    POLL("Poll"),
    GALLERY("Gallery"),
    UNKNOWN("");

    public String typeText;

    CardType(String cardTypeString)
    {
        typeText = cardTypeString;
    }

    /**
     * Match is exact and case-sensitive. "" returns UNKNOWN, while any other unlisted name, or
     * null, throws IllegalArgumentException instead of falling back to UNKNOWN.
     */
    public static CardType getCardTypeByName(String shortName)
    {
        for (CardType card : CardType.values())
        {
            if (card.typeText.equals(shortName))
                return card;
        }
        throw new IllegalArgumentException("Illegal cardType name: " + shortName);
    }
}
