package com.renrovo.tdmf;

/**
 * A message as the retriever delivers it: the feed's content together with the state of its
 * loading.
 */
public class ExtendedTDMFMessage extends TDMFMessage {
	private static final long serialVersionUID = -3380457115236862290L;

	public enum STATE {
		LOADING, LOADED, EMPTY, ERROR
	}

	public static final ExtendedTDMFMessage loading = new ExtendedTDMFMessage(STATE.LOADING);
	public static final ExtendedTDMFMessage empty = new ExtendedTDMFMessage(STATE.EMPTY);
	public static final ExtendedTDMFMessage error = new ExtendedTDMFMessage(STATE.ERROR);

	private final STATE mMessageState;

	/**
	 * A loaded message with the fields of the given one; its Sections are shared.
	 */
	public ExtendedTDMFMessage(TDMFMessage message) {
		this.ID = message.ID;
		this.Version = message.Version;
		this.BuildDate = message.BuildDate;
		this.Sections = message.Sections;
		mMessageState = STATE.LOADED;
	}

	private ExtendedTDMFMessage(STATE state) {
		mMessageState = state;
	}

	public STATE getMessageState() {
		return mMessageState;
	}

	@Override
	public String toString() {
		return "ExtendedTDMFMessage(" + mMessageState + ") " + super.toString();
	}
}
