/*
 * Retrofit error handler that prints each failure's stack trace and returns the same
 * RetrofitError, which Retrofit then hands to the failing call. Static helpers turn an error into
 * a message: network failures always get a fixed no-network message. Any other failure gets the
 * supplied default, or Constant.SERVER_WRONG when that default is empty or null.
 */
package com.elrivex.api;

import android.text.TextUtils;

import com.elrivex.global.Constant;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * @description:自定义错误处理
 */
public class ServiceApiErrorHandler implements ErrorHandler {
  public static final String TAG = ServiceApiErrorHandler.class.getSimpleName();

  @Override
  public Throwable handleError(RetrofitError cause) {
    cause.printStackTrace();
    return cause;
  }

  public static String getUserFriendlyErrorMessage(RetrofitError error) {
    return getUserFriendlyErrorMessage(error, Constant.SERVER_WRONG);
  }

  public static String getUserFriendlyErrorMessage(RetrofitError error,
      String defaultErrorMessage) {
    if (error.getKind() == RetrofitError.Kind.NETWORK) {
      return "当前无网络或者网络不给力，请检查网络或稍候再试";
    } else {
      return TextUtils.isEmpty(defaultErrorMessage) ? Constant.SERVER_WRONG : defaultErrorMessage;
    }
  }
}
