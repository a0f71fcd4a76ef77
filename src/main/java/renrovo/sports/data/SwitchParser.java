/*
 * Parses JSON into a Switch with Gson and never returns null: malformed text and null or empty
 * content all come back as the shared Switch.empty. A successful parse is logged with the parsed
 * value.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class SwitchParser implements IParser<Switch> {

	private ILogger logger = NullLogger.instance;
	private Gson gson;

	public SwitchParser() {
		gson = new Gson();
	}

	public SwitchParser(ILogger logger) {
		// A builder with no options yields the same plain Gson as the no-argument constructor.
		this.gson = new GsonBuilder().create();
		this.logger = logger.getLogger(this);
	}

	@Override
	public Switch parse(String content) {
		logger.debug("SwitchParser Parse Switch content = " + content);

		Switch result = Switch.empty;
		try {
			result = gson.fromJson(content, Switch.class);
		} catch (JsonSyntaxException e) {
			logger.warning("SwitchParser Parse Switch failed with error " + e);
			result = Switch.empty;
			return result;
		}

		// Gson yields null for empty or null content
		if (result == null) {
			result = Switch.empty;
		}

		// result cannot be null at this point, so toString() is called directly.
		logger.debug("SwitchParser Parse Switch successful, result = " + result.toString());

		return result;

	}

}
