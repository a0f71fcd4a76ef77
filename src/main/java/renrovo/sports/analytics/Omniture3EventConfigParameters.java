/*
 * One configured event: action name, platform and extra context parameters.
 */
package renrovo.sports.analytics;

import java.util.HashMap;

public class Omniture3EventConfigParameters {
	public String ActionName = "";
	public String Platform = "";
	public HashMap<String,Object> Parameters;
	
}
