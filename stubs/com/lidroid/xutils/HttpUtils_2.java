// Stand-in for the project's HttpUtils_2 in xUtils' package (com.lidroid.xutils): the same downloads as
// HttpUtils, under the name the callers use.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {

	public HttpUtils_2() {
	}
}
