/*
 * Builds the relative locations of fragment, item, sentinel and full JSON files under a root, one
 * directory per file kind. Each scope is resolved through aliases, has reserved characters
 * replaced with '-', and is cut into nested directory segments by the configured split lengths.
 * Subjects get the same character replacement, item keys are hex-encoded, and full paths carry a
 * version query parameter.
 */
package com.renrovo.pushengine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathProvider implements IPathProvider { 
	private String root;
	private Map<String, String> aliases;
	private List<Integer> splits;

	public PathProvider(String root) {
		this(root, null, null);
	}
	
	public PathProvider(String root, Map<String, String> aliases) {
		this(root, aliases, null);
	}
	
	public PathProvider(String root, Map<String, String> aliases, String splits) {
		this.aliases = aliases == null ? new HashMap<String, String>() : aliases;
		// Guarantees the trailing slash, so "%sfragment" yields "root/fragment" whether or not the
		// caller supplied one.
		this.root = root.endsWith("/") ? root : root + "/";
		this.splits = createSplits(splits == null ? "" : splits);
	}
	
	/**
	 * Parses dash-separated lengths, so "2-3" gives [2, 3]; empty pieces and non-positive numbers
	 * are skipped, and a non-numeric piece throws NumberFormatException out of the constructor.
	 */
	private List<Integer> createSplits(String splitString) {		
		List<Integer> result = new ArrayList<Integer>();
		for(String split : splitString.split("-")) {
			if (!split.isEmpty()) {
				int number = Integer.parseInt(split);
				if (number > 0)
					result.add(number);              
			}
		}						               			
		return result;
	}
	
	protected String buildScope(String scopeString) {
		String result = "";
		int previousSplit = 0;
		
		// The alias replaces the scope before encoding, so the alias value is what gets split.
		if (aliases.containsKey(scopeString))
			scopeString = aliases.get(scopeString);
		
		scopeString = encode(scopeString);
		
		// With [2, 3], "abcdefg" becomes "ab/cde/fg", and "abc" becomes "ab/c", because the loop
		// stops at the first chunk that would run past the end.
		for(int split : splits) {
			int end = previousSplit + split;
			if (end <= scopeString.length()) {				
				result += scopeString.substring(previousSplit, end) + "/";	
				previousSplit = end;
			} else {
				break;
			}
		}
		
		return result + scopeString.substring(previousSplit);
	}
	
	private String encode(String source) {
		// Replaces / : * ? | _ \ and " with '-'; the underscore is among them, and the file name
		// templates below use it between the subject and the file kind.
		return source.replaceAll("[/:\\*\\?\\|_\\\\\"]", "-");
	}
	
	private String hexEncode(String source) {
		// The key's default-charset bytes are read as a big-endian two's-complement number and
		// printed in hex, so "A" (byte 0x41) becomes "41".
		return String.format("%01x", new BigInteger(source.getBytes()));
	}
	
	@Override
	public String getFragmentPath(String scope, String subject, long fragment) {
		return String.format("%sfragment/%s/%s_Fragment_%s.json", 
				root, 
				buildScope(scope), 
				encode(subject), 
				fragment);
	}
	
	@Override
	public String getItemPath(String scope, String subject, String key) {
		return String.format("%sitem/%s/%s_Item_%s.json",
				root, 
				buildScope(scope), 
				encode(subject), 
				hexEncode(key));
	}
	
	@Override
	public String getSentinelPath(String scope, String subject) {		
		return String.format("%ssentinel/%s/%s_Sentinel.json", 
				root, 
				buildScope(scope), 
				encode(subject));
	}

	@Override
	public String getFullPath(String scope, String subject, String guid) {
		// The guid goes into the query string, so each guid gives a distinct URL for the same
		// file.
		return String.format("%sfull/%s/%s_Full.json?v=%s", 
				root, 
				buildScope(scope), 
				encode(subject),
				guid);
	}
}
