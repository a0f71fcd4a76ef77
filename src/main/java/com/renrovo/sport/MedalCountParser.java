package com.renrovo.sport;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Parses a MedalCount and never returns null. Errors and empty input give the shared MedalCount.empty.
 */
public class MedalCountParser implements IParser<MedalCount> {
	private ILogger logger;
	private Gson gson = new Gson();

	public MedalCountParser(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

	@Override
	public MedalCount parse(String content) {
		logger.debug("MedalCountParser Parse MedalCount content = " + content);

		MedalCount result;
		try {
			result = gson.fromJson(content, MedalCount.class);
		} catch (JsonSyntaxException e) {
			logger.warning("MedalCountParser Parse MedalCount failed with error " + e);
			return MedalCount.empty;
		}

		// Gson yields null for empty or null content
		if (result == null)
			result = MedalCount.empty;

		logger.debug("MedalCountParser Parse MedalCount successful, result = " + result);
		return result;
	}
}
