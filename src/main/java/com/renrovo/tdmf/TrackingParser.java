package com.renrovo.tdmf;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrovo.common.IParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON array of an item's "Tracking" extension.
 */
public class TrackingParser implements IParser<List<TrackingExtension>> {
	private static final Type listType = new TypeToken<ArrayList<TrackingExtension>>() {
	}.getType();
	private Gson gson = new Gson();

	/**
	 * Never returns null and always an ArrayList: empty or malformed content gives an empty list.
	 */
	@Override
	public List<TrackingExtension> parse(String content) {
		try {
			ArrayList<TrackingExtension> result = gson.fromJson(content, listType);
			if (result != null)
				return result;
		} catch (JsonParseException e) {
			// malformed: an empty list, as for no content
		}
		return new ArrayList<TrackingExtension>();
	}
}
