package com.renrovo.tdmf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Subject;
import com.renrovo.utils.CommonSettings;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads each behaviour's feed off the UI thread and delivers it on the UI thread. Messages are
 * kept in the feed cache (CommonSettings.Cache.cache, when set) by URL, and one younger than the
 * cache timeout is delivered again instead of downloading the feed.
 */
public class ExtendedTDMFMessageRetriever implements IExtendedTDMFMessageRetriever {
	private final ILogger mLogger;
	private volatile int mCacheTimeoutInSeconds;
	private volatile int mConnectionTimeoutInSeconds = 30;
	private final Map<String, IParser<?>> mParsers = new ConcurrentHashMap<String, IParser<?>>();
	private final Map<String, Feed> mFeeds = new HashMap<String, Feed>();
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Gson mGson;

	/**
	 * Downloads on the calling thread.
	 */
	private final ITDMFMessageFactory mFactory = new ITDMFMessageFactory() {
		@Override
		public TDMFMessage fromUrl(String url) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(mConnectionTimeoutInSeconds * 1000);
			connection.setReadTimeout(mConnectionTimeoutInSeconds * 1000);
			try {
				Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
				TDMFMessage message = mGson.fromJson(reader, TDMFMessage.class);
				return message != null ? message : TDMFMessage.empty;
			} catch (JsonParseException e) {
				throw new IOException("TDMF message at " + url + " cannot be read: " + e.getMessage(), e);
			} finally {
				connection.disconnect();
			}
		}
	};

	/**
	 * A behaviour's feed URL and the subject its messages go out through.
	 */
	private static class Feed {
		private volatile String mUrl;
		private final Subject<ExtendedTDMFMessage> mSubject = new Subject<ExtendedTDMFMessage>();
	}

	/**
	 * A message in the feed cache, with the time it was downloaded.
	 */
	private static class CachedMessage {
		private final ExtendedTDMFMessage mMessage;
		private final long mTime = System.currentTimeMillis();

		private CachedMessage(ExtendedTDMFMessage message) {
			mMessage = message;
		}
	}

	public ExtendedTDMFMessageRetriever(ILogger logger, int cacheTimeoutInSeconds) {
		mLogger = logger.getLogger(this);
		mCacheTimeoutInSeconds = cacheTimeoutInSeconds;
		// Item.Extensions is the only Map in a message: each value goes through the parser
		// registered under its key; values without a parser stay Gson's maps and lists.
		mGson = new GsonBuilder()
				.registerTypeAdapter(DateTime.class, new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC()))
				.registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {
					@Override
					public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
						Map<String, Object> extensions = new HashMap<String, Object>();
						for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
							IParser<?> parser = mParsers.get(entry.getKey());
							extensions.put(entry.getKey(), parser != null ? parser.parse(entry.getValue().toString())
									: context.deserialize(entry.getValue(), Object.class));
						}
						return extensions;
					}
				})
				.create();
	}

	@Override
	public Observable<ExtendedTDMFMessage> subscribeForBehaviour(String behaviour, String url) {
		return feedFor(behaviour, url).mSubject.observeOn(UiThreadScheduler.instance);
	}

	@Override
	public IDisposable refreshForBehaviour(String behaviour) {
		final Feed feed;
		synchronized (mFeeds) {
			feed = mFeeds.get(behaviour);
		}
		final AtomicBoolean disposed = new AtomicBoolean();
		if (feed == null) {
			mLogger.warning("ExtendedTDMFMessageRetriever refreshForBehaviour no feed for behaviour = " + behaviour);
		} else {
			final String url = feed.mUrl;
			feed.mSubject.onNext(ExtendedTDMFMessage.loading);
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					final ExtendedTDMFMessage message = retrieve(url);
					// Given out from the UI thread, so that it reaches the observers only after what
					// they posted for LOADING has run: they read the models' content when they run.
					UiThreadScheduler.instance.schedule(new Runnable() {
						@Override
						public void run() {
							if (!disposed.get())
								feed.mSubject.onNext(message);
						}
					});
				}
			});
		}
		return new IDisposable() {
			@Override
			public void dispose() {
				disposed.set(true);
			}
		};
	}

	@Override
	public IDisposable refreshForBehaviour(String behaviour, String url) {
		feedFor(behaviour, url);
		return refreshForBehaviour(behaviour);
	}

	@Override
	public void registerExtensionParser(String name, IParser<?> parser) {
		mParsers.put(name, parser);
	}

	@Override
	public void setCacheTimeout(int seconds) {
		mCacheTimeoutInSeconds = seconds;
	}

	@Override
	public void setConnectionTimeout(int seconds) {
		mConnectionTimeoutInSeconds = seconds;
	}

	@Override
	public ITDMFMessageFactory getTDMFMessageFactory() {
		return mFactory;
	}

	@Override
	public Item retrieveItemFromJson(String json) {
		try {
			Item item = mGson.fromJson(json, Item.class);
			if (item != null)
				return item;
		} catch (JsonParseException e) {
			mLogger.warning("ExtendedTDMFMessageRetriever retrieveItemFromJson failed: " + e.getMessage());
		}
		return Item.empty;
	}

	private Feed feedFor(String behaviour, String url) {
		synchronized (mFeeds) {
			Feed feed = mFeeds.get(behaviour);
			if (feed == null) {
				feed = new Feed();
				mFeeds.put(behaviour, feed);
			}
			feed.mUrl = url;
			return feed;
		}
	}

	/**
	 * The cached message for the URL while it is younger than the cache timeout, else the
	 * downloaded one: LOADED, EMPTY when no section holds an item, or ERROR, which is not cached.
	 */
	private ExtendedTDMFMessage retrieve(String url) {
		ICache cache = CommonSettings.Cache.cache;
		Object cached = cache != null ? cache.get(url) : null;
		if (cached instanceof CachedMessage
				&& System.currentTimeMillis() - ((CachedMessage) cached).mTime < mCacheTimeoutInSeconds * 1000L) {
			mLogger.debug("ExtendedTDMFMessageRetriever from cache url = " + url);
			return ((CachedMessage) cached).mMessage;
		}

		ExtendedTDMFMessage message = ExtendedTDMFMessage.empty;
		try {
			TDMFMessage downloaded = mFactory.fromUrl(url);
			for (Section section : downloaded.Sections) {
				if (section.Items.length > 0) {
					message = new ExtendedTDMFMessage(downloaded);
					break;
				}
			}
		} catch (Exception e) {
			mLogger.warning("ExtendedTDMFMessageRetriever download failed url = " + url + ", exception = " + e);
			return ExtendedTDMFMessage.error;
		}
		if (cache != null)
			cache.put(url, new CachedMessage(message));
		return message;
	}
}
