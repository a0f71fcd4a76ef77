package com.renrovo.interactive;

/**
 * Told of the clicks and long clicks on the cells of a bindable grid, with the cell's item.
 */
public interface IBindableGridViewItemReceiver {
	enum EVENT_TYPE {
		CLICK, LONGCLICK
	}

	void receiveObject(Object obj, EVENT_TYPE ev_type);
}
