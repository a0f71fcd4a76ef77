package com.renrovo.binding.interfaces;

/**
 * A view that binds views of its own, such as list rows, and is handed the binder that made it.
 */
public interface IBindableView {
	IViewBinder getViewBinder();

	void setViewBinder(IViewBinder viewBinder);
}
