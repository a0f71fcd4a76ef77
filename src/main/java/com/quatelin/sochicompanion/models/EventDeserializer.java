/*
 * Gson deserializer that builds an Event from a JSON object. It reads the id, converts occurs_at
 * into a DateTime and shifts it for the device's broadcast zone. It then picks the concrete Card
 * subclass from card_type and deserializes the card field as that type. Image URLs stay raw until
 * initImagesPostDeserialization is called on the card.
 */
package com.quatelin.sochicompanion.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class EventDeserializer implements JsonDeserializer<Event> {

    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Event event = new Event();

        // The cast throws ClassCastException when the element is not a JSON object.
        JsonObject jo = (JsonObject) json;

        event.id = jo.get("id").getAsLong();
        // occurs_at goes through the DateTime adapter registered with the Gson context before the
        // broadcast adjustment.
        event.setOccursAtAdjustedForBroadcastTime(context.deserialize(jo.get("occurs_at"), DateTime.class));


        // An unrecognised card_type throws IllegalArgumentException, which propagates out of
        // deserialize.
        event.type = CardType.getCardTypeByName(jo.get("card_type").getAsString());

            switch (event.type) {
                case ATHLETE:
                    event.card = context.deserialize(jo.get("card"), Athlete.class);
                    break;
                case ADUNIT:
                    event.card = context.deserialize(jo.get("card"), Adunit.class);
                    break;
                case GALLERY:
                    event.card = context.deserialize(jo.get("card"), Gallery.class);
                    break;
                case POLL:
                    event.card = context.deserialize(jo.get("card"), Poll.class);
                    break;
                case FACTOID:
                    event.card = context.deserialize(jo.get("card"), Factoid.class);
                    break;
                case TRIVIUM:
                    event.card = context.deserialize(jo.get("card"), Trivium.class);
                    break;
                case VIDEO:
                    event.card = context.deserialize(jo.get("card"), Video.class);
                    break;
                // An empty card_type maps to UNKNOWN and leaves the card null, so callers must
                // handle that.
                case UNKNOWN:
                    event.card = null;
                    break;
        }

        return event;

    }

}
