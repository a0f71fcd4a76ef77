/*
 * PathProvider that appends "." plus a culture to every scope before the base class aliases,
 * encodes and splits it, so scope "news" with culture "it" is handled as "news.it".
 */
package com.renrovo.pushengine;

import java.util.Map;

public class LanguageAwarePathProvider extends PathProvider {
	/**
	 * Stays empty unless a non-empty culture is given, which leaves scopes unchanged.
	 */
	private String cultureExt = "";
	
	public LanguageAwarePathProvider(String root) {
		super(root);
	}
	
	public LanguageAwarePathProvider(String root, Map<String, String> aliases) {
		super(root, aliases);
	}
	
	public LanguageAwarePathProvider(String root, Map<String, String> aliases, String splits) {
		super(root, aliases, splits);
	}
	
	public LanguageAwarePathProvider(String root, Map<String, String> aliases, String splits, String culture) {
		super(root, aliases, splits);
		if (!"".equals(culture))
			cultureExt = "." + culture;
	}
	
	@Override
	protected String buildScope(String scopeString) {
		// The suffix is added first, so alias keys must include it and its characters count toward
		// the split lengths.
		return super.buildScope(scopeString + cultureExt);
	}
}
