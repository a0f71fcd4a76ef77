/*
 * Carries start and end dates and times as four strings, each empty by default, with a toString
 * for logging. empty is a single shared instance, so changing its fields affects every holder.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class Switch implements Serializable {
	
	private static final long serialVersionUID = 6455784356519948433L;
	public static final Switch empty = new Switch();

	public String startDate = "";
	public String endDate = "";
	public String startTime = "";
	public String endTime = "";
	

	@Override
	public String toString() {
		return "Switch(startDate=" + startDate + ", endDate=" + endDate + ", startTime=" + startTime + ", endTime=" + endTime + ")";
	}

}
