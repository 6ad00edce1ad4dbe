/*
 * Checked exception that carries an HTTP status code, which can be changed after construction
 * through the setter.
 */
package com.brabeto.cardoperation.core.exception;

public class HttpStatusException extends Exception {
	protected int httpStatus;

	public HttpStatusException(int httpStatus) {
		// Builds the message from the code, so 404 gives "HTTP status: 404".
		this("HTTP status: " + httpStatus, httpStatus);
	}

	public HttpStatusException(String message, int httpStatus) {
		super(message);
		this.httpStatus = httpStatus;
	}

	public HttpStatusException(String message, Throwable cause, int httpStatus) {
		super(message, cause);
		this.httpStatus = httpStatus;
	}

	public HttpStatusException(Throwable cause, int httpStatus) {
		super(cause);
		this.httpStatus = httpStatus;
	}

	public int getHttpStatus() {
		return httpStatus;
	}
	
	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}
}
