// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception): a failed request, with the HTTP
// status in its message when the server answered.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
