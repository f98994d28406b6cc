/*
 * Retrofit contract that posts lesson feedback as a form: the opinion value and lesson id as
 * fields, a token header, and a fixed fromType header taken from ServiceApi.DEVICE_TYPE. The
 * ApiResponse arrives asynchronously through the callback.
 */
package com.elrivex.api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface LessonsService {
  @FormUrlEncoded
  @Headers({"fromType:" + ServiceApi.DEVICE_TYPE})
  @POST("/sws/submitFeedback.action")
  void submitFeedback(@Header("token") String token,
                      @Field("myOpinion") int myOpinion, @Field("lessonId") String lessonId,
                      Callback<ApiResponse> communicationCallback);
}
