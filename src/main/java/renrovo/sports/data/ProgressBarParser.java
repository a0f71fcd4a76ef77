/*
 * Parses JSON into a ProgressBar with plain Gson, logging the content and then the result. A
 * syntax error returns null after a warning.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ProgressBarParser implements IParser<ProgressBar> {

	private ILogger logger = NullLogger.instance;
	private Gson gson = new Gson();
	
	public ProgressBarParser()
	{ }
	
	public ProgressBarParser(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public ProgressBar parse(String content) {
		logger.debug("Parse match content = " + content);
		
		ProgressBar result = null;
		try
		{
			// Gson returns null for empty content as well. The Assigned and Total strings are not
			// checked here, only when getAssigned or getTotal parses them.
			result = gson.fromJson(content, ProgressBar.class);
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
