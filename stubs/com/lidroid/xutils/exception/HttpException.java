// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception): a failed request, with the HTTP
// status code when the server answered (0 when it did not).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
