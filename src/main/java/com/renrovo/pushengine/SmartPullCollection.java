/*
 * Keeps a key-to-item map in step with versioned remote state, driven by incoming sentinels. The
 * first valid sentinel loads a Full snapshot, then replays fragments up to the sentinel's version;
 * later sentinels replay only fragments after the last applied version. The progressive field
 * holds that version and is read and advanced by each retrieval step. Every change is pushed to
 * subscribers as a CollectionEvent through a Subject, and iteration reads the same map.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartPullCollection<T> implements IPushCollection<T>, IDisposable, IObserver<Sentinel> {	
	private IRetrievable<Full<T>> fullRetriever;
	private IRetrievable<Fragment<T>> fragmentRetriever;
	/**
	 * ConcurrentHashMap lets iterator() callers walk the values while sentinel handling updates
	 * them without ConcurrentModificationException.
	 */
	private Map<String, T> items;
	/**
	 * -1 means nothing is loaded yet; while it stays -1, the next sentinel tries the full snapshot
	 * again.
	 */
	private long progressive = -1;
	private ISubject<CollectionEvent<T>> collectionChanged;
	private IDisposable subscription;
	private ILogger logger = NullLogger.instance;
	
	public SmartPullCollection(IObservable<Sentinel> sentinels, IRetrievable<Full<T>> fullRetriever, IRetrievable<Fragment<T>> fragmentRetriever) {		
		this.fullRetriever = fullRetriever;
		this.fragmentRetriever = fragmentRetriever;
		this.items = new ConcurrentHashMap<String, T>();
		this.collectionChanged = new Subject<CollectionEvent<T>>();
	
		// Subscribing here means sentinels can arrive before the four-argument constructor
		// replaces the logger.
		subscription = sentinels.subscribe(this);
	}
	
	public SmartPullCollection(IObservable<Sentinel> sentinels, IRetrievable<Full<T>> fullRetriever, IRetrievable<Fragment<T>> fragmentRetriever, ILogger logger) {
		this(sentinels, fullRetriever, fragmentRetriever);
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public void onNext(Sentinel obj) {		
		// Null and Sentinel.Invalid are ignored and leave the state untouched.
		if (obj != null && obj != Sentinel.Invalid) {
			logger.verbose("Retrieved a new Sentinel with version " + obj.getProgressive());
			if (progressive == -1L) {
				retrieveFull(obj.getGuid(), obj.getProgressive());
				// After the reset from retrieveFull, each loaded item is announced as an add,
				// including items applied from catch-up fragments.
				for(T item : items.values())
					collectionChanged.onNext(CollectionEvent.<T>add(item));
			} else {
				retrieveFragments(obj.getProgressive());
			}
		}
	}
	
	private void retrieveFull(String guid, long current) {
		logger.verbose("Retrieving full for version " + current);
		Exceptional<Full<T>> items = this.fullRetriever.retrieve(guid);
		if (items.hasValue()) {
			Full<T> result = items.value();
			
			for(Full<T>.Item item : result.getItems()) {
				this.items.put(item.getKey(), item.getItem());
			}
			
			progressive = result.getProgressive();
			collectionChanged.onNext(CollectionEvent.<T>reset());
			// For a snapshot at version 5 and a sentinel at 8, fragments 6, 7 and 8 are then
			// replayed.
			if (progressive < current)
				retrieveFragments(current);
		} else {
			// Without a snapshot, replay starts at progressive + 1, which is version 0 while still
			// unloaded.
			retrieveFragments(current);
		}
	}

	private void retrieveFragments(long current) {
		logger.verbose("Retrieving fragment for version " + current);
		// For progressive 3 and current 5, fragments 4 and 5 are fetched; if current is not above
		// progressive, nothing runs.
		for(long i = (progressive + 1); i <= current; i++) {
			
			Exceptional<Fragment<T>> result = this.fragmentRetriever.retrieve(Long.valueOf(i).toString());
			if (!result.hasValue()) {
				logger.warning("No fragment for version " + i);
				// Stopping at the first gap keeps the versions contiguous, and a later sentinel
				// resumes from the last applied one.
				break;
			}
			
			for(Fragment<T>.Event evt : result.value().getEvents()) {
				updateCollectionFromEvent(evt);				
			}
			// Advanced only after all of the fragment's events are applied, so a fragment is never
			// counted as partly done.
			progressive = i;
		}
	}

	private void updateCollectionFromEvent(Fragment<T>.Event event) {
		// Codes other than 0 to 3 are ignored.
		switch(event.getEventType()) {
			case 0: // reset
				logger.debug("Resetting collection");
				items.clear();
				collectionChanged.onNext(CollectionEvent.<T>reset());
				break;
			case 1: // delete
				// The notification carries the event's old value rather than the value removed
				// from the map.
				if (items.remove(event.getKey()) != null)
					collectionChanged.onNext(CollectionEvent.<T>remove(event.getOld()));
				break;
			case 2: // insert
				// An insert for an existing key still overwrites the value but sends no
				// notification.
				if (items.put(event.getKey(), event.getNew()) == null)
					collectionChanged.onNext(CollectionEvent.<T>add(event.getNew()));
				break;
			case 3: // update
				// An update for an absent key still stores the value but sends no notification.
				if (items.put(event.getKey(), event.getNew()) != null)
					collectionChanged.onNext(CollectionEvent.<T>update(event.getOld(), event.getNew()));
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(Exception exc) {
		logger.error("Exception caught while retrieving the sentinel: " + exc);
		// Propagates the sentinel error to every subscriber, which ends their streams.
		collectionChanged.onError(exc);
	}

	@Override
	public void onCompleted() {
		logger.debug("Sentinel signaled completion");
		collectionChanged.onCompleted();
	}

	@Override
	public void dispose() {
		this.subscription.dispose();
		// Stops sentinel delivery before completing subscribers, so no change can follow the
		// completion.
		this.collectionChanged.onCompleted();
	}

	@Override
	public Iterator<T> iterator() {
		// Returns a live view of the map's values rather than a snapshot.
		return items.values().iterator();
	}

	@Override
	public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
		logger.debug("Added new subscription with observer: " + observer);
		return collectionChanged.subscribe(observer);
	}

}
