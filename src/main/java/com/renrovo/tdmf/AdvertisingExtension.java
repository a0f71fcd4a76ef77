package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One advertisement of an item's "Advertising" extension: the Type of advertising (DFP, Sponsor...)
 * and its Parameters, whose nested objects are Gson's maps.
 */
public class AdvertisingExtension implements Serializable {
	private static final long serialVersionUID = 5310874421390457262L;

	public String Type;
	public HashMap<String, Object> Parameters;

	public AdvertisingExtension() {
		this.Type = "";
		this.Parameters = new HashMap<String, Object>();
	}

	@Override
	public String toString() {
		return "AdvertisingExtension(Type=" + Type + ", Parameters=" + Parameters + ")";
	}
}
