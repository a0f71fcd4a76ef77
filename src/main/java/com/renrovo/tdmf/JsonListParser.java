package com.renrovo.tdmf;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrovo.common.IParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON array of an item extension into a list of its entries, of the list type given.
 */
class JsonListParser<T> implements IParser<List<T>> {
	private final Type listType;
	private Gson gson = new Gson();

	JsonListParser(Type listType) {
		this.listType = listType;
	}

	/**
	 * Never returns null and always an ArrayList: empty or malformed content gives an empty list.
	 */
	@Override
	public List<T> parse(String content) {
		try {
			ArrayList<T> result = gson.fromJson(content, listType);
			if (result != null)
				return result;
		} catch (JsonParseException e) {
			// malformed: an empty list, as for no content
		}
		return new ArrayList<T>();
	}
}
