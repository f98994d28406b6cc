/*
 * Empty Retrofit service contract that ServiceApi registers against Constant.MAIN_PATH.
 */
package com.elrivex.api;

public interface CompletionServiceContract {
}
