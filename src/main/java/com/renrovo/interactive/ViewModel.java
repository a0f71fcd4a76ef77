package com.renrovo.interactive;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.Subject;

/**
 * Base of the view models the ViewBinder binds layouts to. A property "X" is read through getX()
 * and announced with raisePropertyChanged("X"), on any thread; the binder re-reads it on the UI
 * thread.
 */
public class ViewModel implements INotifyPropertyChanged, ILoggable {
	protected ILogger logger = NullLogger.instance;
	private final Subject<String> mPropertyChanged = new Subject<String>();

	protected void raisePropertyChanged(String propertyName) {
		mPropertyChanged.onNext(propertyName);
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return mPropertyChanged;
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Drops every subscriber; later changes are announced to no one.
	 */
	@Override
	public void dispose() {
		mPropertyChanged.dispose();
	}
}
