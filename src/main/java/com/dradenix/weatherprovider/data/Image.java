/*
 * Serializable type with no fields besides its version id.
 */
package com.dradenix.weatherprovider.data;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
}
