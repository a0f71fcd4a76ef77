/*
 * Holds a start and an end instant as Joda DateTime values. The no-argument constructor sets both
 * to the Unix epoch (0 milliseconds) so neither is null, and the shared empty instance built that
 * way is what the parser returns when parsing fails.
 */
package renrovo.sports.data;

import java.io.Serializable;

import org.joda.time.DateTime;

public class TimeDuration implements Serializable {
	
	private static final long serialVersionUID = 6440784356519948433L;
	public static final TimeDuration empty = new TimeDuration();

	public DateTime StartTime;
	public DateTime EndTime;

	@Override
	public String toString() {
		return "TimeDuration(StartTime=" + StartTime + ", EndTime=" + EndTime + ")";
	}
	
	public TimeDuration() {
		StartTime = new DateTime(0L);
		EndTime = new DateTime(0L);
	}
	
	/**
	 * Stores the given values as is; null arguments are accepted and kept.
	 */
	public TimeDuration(DateTime start, DateTime end)
	{
		StartTime = start;
		EndTime = end;
	}
	
}
