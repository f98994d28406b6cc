/*
 * Initializes the Rong IM client through ChatService when the application process starts.
 */
package com.jalrodex.tpo.chat;

import android.app.Application;

public class App extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		ChatService.init(this);
	}

}
