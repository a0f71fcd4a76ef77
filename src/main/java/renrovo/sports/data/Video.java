/*
 * Describes a video by id, URL, content type, time window, a list of state strings and a label,
 * and answers whether a given state is present. The no-argument constructor fills every field with
 * an empty value: empty strings, an empty array and epoch times. The shared empty instance and any
 * JSON fields the parser finds missing rely on those defaults.
 */
package renrovo.sports.data;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.DateTime;

public class Video implements Serializable {
	
	private static final long serialVersionUID = -4050149014159477981L;
	public static final Video empty = new Video();
	public String ID;
	public String Url;
	public String ContentType;
	public String[] States;
	public String StateLabel;
	public DateTime StartTime;
	public DateTime EndTime;

	@Override
	public String toString() {
		return "Video(ID=" + ID + ", StartTime=" + StartTime + ", EndTime=" + EndTime + ", Url=" + Url + ", ContentType=" + ContentType
				+ ", States=" + Arrays.deepToString(States) + ", StateLabel=" + StateLabel + ")";
	}
	
	public Video() {
		ID = "";
		Url = "";
		ContentType = "";
		States = new String[0];
		StateLabel = "";
		StartTime = new DateTime(0L);
		EndTime = new DateTime(0L);
	}
	
	public Video(String ID, String Url, String ContentType, String[] States, String StateLabel, DateTime StartTime, DateTime EndTime)
	{
		this.ID = ID;
		this.Url = Url;
		this.ContentType = ContentType;
		// The array is stored by reference, so later changes made by the caller show up in
		// hasState.
		this.States = States;
		this.StateLabel = StateLabel;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}
	
	/**
	 * Linear scan using equals that stops at the first match. For States {"a","b"}, hasState("b")
	 * checks two entries and returns true, and an empty array returns false. States and its
	 * elements must be non-null, while s may be null.
	 */
	public boolean hasState(String s)
	{
		boolean result = false;
		
		for (String x : States)
		{
			if (x.equals(s))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
}
