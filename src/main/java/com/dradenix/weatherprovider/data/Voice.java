package com.dradenix.weatherprovider.data;

import java.io.Serializable;

public class Voice implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts true, so Detail.merge keeps its current Voice until an incoming one is filled.
	 */
	private boolean mIsNull = true;

	public boolean isNull() {
		return mIsNull;
	}
}
