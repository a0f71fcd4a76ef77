package com.renrovo.sport;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Parses a Match and never returns null. Errors and empty input give the shared Match.empty.
 */
public class MatchParser implements IParser<Match> {
	private ILogger logger;
	private Gson gson = new Gson();

	public MatchParser(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

	@Override
	public Match parse(String content) {
		logger.debug("MatchParser Parse Match content = " + content);

		Match result;
		try {
			result = gson.fromJson(content, Match.class);
		} catch (JsonSyntaxException e) {
			logger.warning("MatchParser Parse Match failed with error " + e);
			return Match.empty;
		}

		// Gson yields null for empty or null content
		if (result == null)
			result = Match.empty;

		logger.debug("MatchParser Parse Match successful, result = " + result);
		return result;
	}
}
