/*
 * Checked exception that carries a cookie map alongside the message and cause. Each of its five
 * constructors mirrors an Exception constructor with the map added at the end, and the map can be
 * read or replaced afterwards.
 */
package com.brabeto.cardoperation.core.exception;

import java.util.Map;

public class NoSessionIdException extends Exception {
	/**
	 * The map is held by reference and not copied. It is package-private, so code in the same
	 * package can also reach it directly.
	 */
	Map<String, String> cookies;
	
	public NoSessionIdException(Map<String, String> cookies) {
		super();
		this.cookies = cookies;
	}

	public NoSessionIdException(String message,	Map<String, String> cookies) {
		super(message);
		this.cookies = cookies;
	}

	public NoSessionIdException(String message, Throwable cause,
			Map<String, String> cookies) {
		super(message, cause);
		this.cookies = cookies;
	}

	public NoSessionIdException(Throwable cause, 
			Map<String, String> cookies) {
		super(cause);
		this.cookies = cookies;
	}

	public NoSessionIdException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace, 
			Map<String, String> cookies) {
		// Passes the suppression and stack-trace flags to Exception. A false writableStackTrace
		// skips filling in the trace.
		super(message, cause, enableSuppression, writableStackTrace);
		this.cookies = cookies;
	}

	public Map<String, String> getCookies() {
		return cookies;
	}
	
	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}
}
