package com.renrovo.pushengine;

/**
 * Where the files of a pushed collection are: its sentinel, full snapshots, numbered fragments and
 * single items, each under a scope and a subject.
 */
public interface IPathProvider {
	String getFragmentPath(String scope, String subject, long fragment);

	String getItemPath(String scope, String subject, String key);

	String getSentinelPath(String scope, String subject);

	String getFullPath(String scope, String subject, String guid);
}
