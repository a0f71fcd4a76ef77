/*
 * Describes one tracking action through its platform, type, action name and a parameter map. The
 * no-argument constructor fills every field with an empty value. The copy constructor gives the
 * new instance its own HashMap holding the same entries. The explicit constructor keeps the map it
 * is handed, so later edits by the caller show up here.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

public class TrackingExtension implements Serializable{

	private static final long serialVersionUID = -3734518355921003591L;
	public static final TrackingExtension empty = new TrackingExtension();
	
	public String Platform;
	public String Type;
	public HashMap<String, Object> Parameters;
	public String Action;

	 @Override
	public String toString() {
		return "TrackingExtension(Platform=" + Platform
		+ ", Type=" + Type
		+ ", Parameters=" + Parameters
		+ ", Action=" + Action
		+ ")";
	}

	
	public TrackingExtension(){
		this.Platform = "";
		this.Type = "";
		this.Action = "";
		this.Parameters = new HashMap<String, Object>();
	}
	
	public TrackingExtension(TrackingExtension extension){
		this.Platform = extension.Platform;
		this.Type = extension.Type;
		this.Action = extension.Action;
		// Only the map is new; the parameter values themselves are shared with the source.
		this.Parameters = new HashMap<String, Object>(extension.Parameters);
	}
	
	public TrackingExtension(String action, String type, String platform, HashMap<String, Object> params ) {
		this.Platform = platform;
		this.Type = type;
		this.Action = action;
		// A null map becomes an empty one, so Parameters is non-null after this constructor.
		if (params != null)
			this.Parameters = params;
		else
			this.Parameters = new HashMap<String, Object>();
	}

}
