/*
 * Checked exception thrown when the optimistic-lock check finds the target row missing or finds
 * its update date or time changed.
 */
package com.galdenor.hikyaku.access;

/**
 * Exclusion Check Exception<br>
 */
public final class ExclusionException extends Exception {

	private static final long serialVersionUID = 7547518359309476656L;

	public ExclusionException() {
	}

	public ExclusionException(String message) {
		super(message);
	}

	public ExclusionException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExclusionException(Throwable cause) {
		super(cause);
	}
}
