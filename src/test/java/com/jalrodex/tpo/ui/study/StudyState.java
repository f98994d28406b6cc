package com.jalrodex.tpo.ui.study;

import com.jalrodex.tpo.data.UserDataInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Study-screen tests: a fresh process (the app's singletons hold the database, the last screen and its callbacks), signed out. */
final class StudyState {

	private static final String[] SINGLETONS = {
			"com.jalrodex.tpo.BaseFragmentActivity", "com.jalrodex.tpo.data.database.DatabaseHelper",
			"com.jalrodex.tpo.data.database.CacheManager", "com.jalrodex.tpo.data.database.TpoListeningDao",
			"com.jalrodex.tpo.data.database.VocabularyDao", "com.jalrodex.tpo.data.database.SentenceListenedDao",
			"com.jalrodex.tpo.requestData.RequestTpo", "com.jalrodex.tpo.download.DownLoadAudio",
			"com.jalrodex.tpo.tools.MyMediaPlayer"};

	private StudyState() {
	}

	/** Drops the singletons a new process would not have, so each test opens its own database. */
	static void freshProcess() {
		for (String name : SINGLETONS) {
			try {
				Class<?> type = Class.forName(name);
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& field.getType() == type) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		UserDataInfo.userId = null;
	}
}
