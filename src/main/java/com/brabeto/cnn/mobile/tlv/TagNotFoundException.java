/*
 * Checked exception thrown when a tag lookup finds no child with that tag.
 */
package com.brabeto.cnn.mobile.tlv;

public class TagNotFoundException extends Exception {
	private static final long serialVersionUID = -8280964385165918853L;
}
