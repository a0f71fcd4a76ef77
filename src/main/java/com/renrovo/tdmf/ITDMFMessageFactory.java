package com.renrovo.tdmf;

import java.io.IOException;

/**
 * Reads TDMF messages.
 */
public interface ITDMFMessageFactory {
	/**
	 * Downloads and parses the message at the URL, on the calling thread, with the item extensions
	 * parsed. Gives TDMFMessage.empty for an empty document and throws when the download or the
	 * parsing fails.
	 */
	TDMFMessage fromUrl(String url) throws IOException;
}
