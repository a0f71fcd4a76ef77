/*
 * Parses JSON into a Layout and never returns null.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LayoutParser implements IParser<Layout> {

	private ILogger logger = NullLogger.instance;
	private Gson gson = new Gson();
	
	public LayoutParser()
	{ }
	
	public LayoutParser(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
		
	
	@Override
	public Layout parse(String content) {
		
		Layout result = Layout.empty;
		
		try
		{
			result = gson.fromJson(content, Layout.class);
		}
		catch(JsonSyntaxException e)
		{
			logger.warning("Parse Layout failed with error " + e);
			return Layout.empty;
		}
		
		// Gson returns null for empty input, and that null becomes Layout.empty. Every fallback is
		// the same shared instance, so changing a returned empty layout changes it for all
		// callers.
		return result != null ? result : Layout.empty;
	}
}
