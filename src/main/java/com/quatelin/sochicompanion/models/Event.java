package com.quatelin.sochicompanion.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Models a timeline event/card in the companion app
 */
public class Event implements Serializable, Comparable<Event> {
    /**
     * 31 bits of epoch millis shifted up by 32 fill bits 32..62, leaving the sign bit clear.
     */
    private static final long UPPER_SECTION_MASK = 0x7fffffffL;
    private static final int UPPER_SECTION_SHIFT = 32;


    public long id;
    public boolean read;
    public CardType type;
    public Card card;
    private DateTime occursAt;

    private static final DateTimeZone TZ_EST = DateTimeZone.forID("EST5EDT");
    private static final DateTimeZone TZ_CST = DateTimeZone.forID("CST6CDT");
    private static final DateTimeZone TZ_MST = DateTimeZone.forID("MST7MDT");
    private static final DateTimeZone TZ_PST = DateTimeZone.forID("PST8PDT");

    private static final Map<DateTimeZone, Integer> USA_TIMEZONE_OFFSETS = new HashMap<DateTimeZone, Integer>();


    static {
        // Values are hours added to the broadcast time before it is shown in that zone.
        USA_TIMEZONE_OFFSETS.put(TZ_EST, 0);
        USA_TIMEZONE_OFFSETS.put(TZ_CST, 0);
        USA_TIMEZONE_OFFSETS.put(TZ_MST, 1);
        USA_TIMEZONE_OFFSETS.put(TZ_PST, 3);
    }


    @Override
    public int compareTo(Event another) {
        // Arguments are reversed, so sorting puts the latest event first. occursAt must be set on
        // both events.
        return another.occursAt.compareTo(this.occursAt);
    }

    public static long getIdNotClashingWithUniqueIds(long remoteEventId) {
        // Ensure we won't clash with local unique ids, just set the sign bit
        return remoteEventId | (1L << 63);
    }

    public long getUniqueId() {
        // Combine the UTC epoch millis (reduced to 31 bits) and the id of the remote event to ensure uniqueness, with no clashes
        final long lower = this.id;
        // Example: millis 0x123456789 masks to 0x23456789 and shifts to 0x2345678900000000. With
        // id 42 the result ends in 0x2A.
        final long upper = (this.occursAt.getMillis() & UPPER_SECTION_MASK) << UPPER_SECTION_SHIFT;
        return lower | upper;
    }


    @Override
    public String toString() {
        return new StringBuilder("Evt{").append(this.id)
            .append(", at=").append(this.occursAt != null ? this.occursAt.toString("yyyy-MM-dd HH:mm:ss Z") : null)
            .append(", ").append(this.type)
            .append('}').toString();
    }


    /**
     * Uses the device's current default zone.
     */
    public void setOccursAtAdjustedForBroadcastTime(DateTime broadcastTimeUtc) {
        setOccursAtAdjustedForBroadcastTime(broadcastTimeUtc, DateTimeZone.getDefault());
    }

    /**
     * Set the time when the event occurs based on the broadcast time and the local device timezone.
     *
     * US timezones get their broadcast offset in hours added and the time is shown in the local zone;
     * any other zone falls back to the broadcast time in EST.
     */
    public void setOccursAtAdjustedForBroadcastTime(DateTime broadcastTimeUtc, DateTimeZone zone) {

        final Integer broadcastOffset = getLocalBroadcastOffset(broadcastTimeUtc, zone);
        if(broadcastOffset != null) {
            // PST example: 3 hours are added, then the instant is shown in the local zone.
            this.occursAt = broadcastTimeUtc.plusHours(broadcastOffset).withZone(zone);
        } else {
            // Default case (no mapping will be available for locations outside of the USA)
            this.occursAt = broadcastTimeUtc.withZone(TZ_EST);
        }
    }

    private Integer getLocalBroadcastOffset(DateTime broadcastTimeUtc, DateTimeZone zone) {
        Integer offset = USA_TIMEZONE_OFFSETS.get(zone);
        if(offset == null) {

            // if not found, use the entry of a US zone that has the same UTC offset at the broadcast time
            for(Map.Entry<DateTimeZone, Integer> usaTzOffset : USA_TIMEZONE_OFFSETS.entrySet()) {
                // Any zone whose UTC offset matches one of the four at that instant takes that
                // entry's value. The offset is null only when none matches.
                if(usaTzOffset.getKey().getOffset(broadcastTimeUtc) == zone.getOffset(broadcastTimeUtc)) {
                    offset = usaTzOffset.getValue();
                    break;
                }
            }
        }

        return offset;
    }


    public String getOccursAtForDisplayFormatted() {
        return getOccursAt().toString("hh:mma");
    }


    public boolean occursAfter(DateTime time) {
        return this.occursAt.isAfter(time);
    }


    public DateTime getOccursAt() {
        return occursAt;
    }
}
