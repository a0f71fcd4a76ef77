/*
 * Turns JSON text into a Result with Gson, logging the input and the outcome through a logger that
 * defaults to the no-op NullLogger.
 */
package renrovo.sports.data;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ResultParser implements IParser<Result> {
    private ILogger logger = NullLogger.instance;
    private Gson gson = new Gson();

    public ResultParser() {
    }

    public ResultParser(ILogger logger) {
        // The given logger is asked for a logger bound to this parser, so it must be non-null.
        this.logger = logger.getLogger(this);
    }

    @Override
    public Result parse(String content) {
        logger.debug("Parse match content = " + content);

        Result result = null;
        try {
            result = gson.fromJson(content, Result.class);
        } catch (JsonSyntaxException e) {
            logger.warning("Parse match failed with error " + e);
            // Unlike the Switch, TimeDuration and Video parsers, malformed JSON yields null here
            // rather than an empty instance.
            return null;
        }

        logger.debug("Parse match successful");

        // Also null when content is null or empty; keys absent from the JSON keep the empty-string
        // defaults of Result.
        return result;
    }
}
