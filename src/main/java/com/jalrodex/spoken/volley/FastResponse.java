package com.jalrodex.spoken.volley;

/**
 * 用于处理返回的信息
 * 
 */
public class FastResponse<T> {

	/**
	 * Callback interface for delivering parsed responses.
	 * 
	 */
	public interface Listener<T> {
		/**
		 * 重写后可以获取每个请求的具体的执行方法是什么，便于区分回调，当然也可以使用这个方法来控制每次的dialog是否出现
		 * 
		 * @param response
		 * @param executeMethod
		 *            对应请求的服务器的方法（注意！！！）
		 * @param dialogFlag
		 *            因为每次我们的网络请求都是在一个父类进行封装的，所以为了让每个请求都可以控制dialog的出现所以我在父类中添加了dialogFlag（默认会出现dialog）
		 */
		public void onResponse(T response, String executeMethod,
				boolean dialogFlag);
	}
}
