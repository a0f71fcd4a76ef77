package com.renrovo.tdmf;

import com.renrovo.common.IParser;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;

/**
 * Retrieves the feed of each behaviour (screen) and delivers its messages to the behaviour's
 * subscribers.
 */
public interface IExtendedTDMFMessageRetriever {
	/**
	 * Ties the behaviour to the feed URL and gives the behaviour's messages. Each refresh delivers
	 * LOADING, then the loaded message, EMPTY or ERROR, on the UI thread.
	 */
	Observable<ExtendedTDMFMessage> subscribeForBehaviour(String behaviour, String url);

	/**
	 * Loads the behaviour's feed again. Disposing the result drops a load still under way.
	 */
	IDisposable refreshForBehaviour(String behaviour);

	/**
	 * Ties the behaviour to another feed URL, then refreshes it.
	 */
	IDisposable refreshForBehaviour(String behaviour, String url);

	/**
	 * The parser gets the JSON text of each item extension with this name.
	 */
	void registerExtensionParser(String name, IParser<?> parser);

	void setCacheTimeout(int seconds);

	void setConnectionTimeout(int seconds);

	ITDMFMessageFactory getTDMFMessageFactory();

	/**
	 * Parses one item, with its extensions; Item.empty when the JSON does not hold one.
	 */
	Item retrieveItemFromJson(String json);
}
