package com.renrovo.tdmf;

import java.io.Serializable;

/**
 * One entry of an item's "Versioning" extension. The app reads none of its content.
 */
public class VersioningExtension implements Serializable {
	private static final long serialVersionUID = 8034269157712946603L;
}
