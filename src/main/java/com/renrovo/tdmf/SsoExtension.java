package com.renrovo.tdmf;

import java.io.Serializable;

/**
 * One entry of an item's "SSO" extension. The app reads none of its content.
 */
public class SsoExtension implements Serializable {
	private static final long serialVersionUID = -1288546170423519725L;
}
