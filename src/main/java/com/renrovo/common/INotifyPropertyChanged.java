package com.renrovo.common;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;

/**
 * Announces the names of its properties as they change. May return null when it announces nothing.
 */
public interface INotifyPropertyChanged extends IDisposable {
	IObservable<String> onPropertyChanged();
}
