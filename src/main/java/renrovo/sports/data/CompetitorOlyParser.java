/*
 * Turns a JSON array into CompetitorOlyItem objects with Gson, logging the raw content and then
 * the outcome. A syntax error is logged as a warning and yields null instead of propagating.
 */
package renrovo.sports.data;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class CompetitorOlyParser implements IParser<CompetitorOlyItem[]> {

	/**
	 * Shared ISO-8601 parser that reads times as UTC. Only the logger-taking constructor registers
	 * it with Gson.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

	private ILogger logger = NullLogger.instance;
	/**
	 * The no-argument constructor keeps this plain Gson and the NullLogger, so no DateTime adapter
	 * is registered on that path.
	 */
	private Gson gson = new Gson();
	
	public CompetitorOlyParser()
	{ }
	
	public CompetitorOlyParser(ILogger logger) {
		gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public CompetitorOlyItem[] parse(String content) {
		logger.debug("Parse match content = " + content);
		
		CompetitorOlyItem[] result = null;
		try
		{
			// Gson also returns null for null or empty content. A null result can therefore mean
			// either failure or no input.
			result = gson.fromJson(content, CompetitorOlyItem[].class);
		}
		catch(JsonSyntaxException e)
		{
			logger.warning("Parse match failed with error " + e);
			return null;
		}
		
		logger.debug("Parse match successful");		
		return result;
	}
}
