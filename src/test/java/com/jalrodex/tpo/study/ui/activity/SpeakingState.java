/*
 * Resets process-wide state before a speaking test. It first runs DayState.freshProcess, then
 * loads each class named in SINGLETONS and sets every static, non-final field whose type is that
 * class itself to null, dropping the instances those classes hold. Any reflection failure becomes
 * an AssertionError, so setup fails at once.
 */
package com.jalrodex.tpo.study.ui.activity;

import com.jalrodex.tpo.ui.home.practice.DayState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Speaking tests: a fresh process, also for the singletons the speaking screens keep (their database handles and players). */
public final class SpeakingState {

    /**
     * Names are loaded with Class.forName, so a class missing from the test classpath fails
     * freshProcess.
     */
    private static final String[] SINGLETONS = {
            "com.jalrodex.tpo.data.database.SpokenCacheManager", "com.jalrodex.tpo.data.database.CorrectDao",
            "com.jalrodex.tpo.download.DownLoadAudio", "com.jalrodex.spoken.utils.MKRecorder"};

    private SpeakingState() {
    }

    public static void freshProcess() {
        DayState.freshProcess();
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    // Only self-typed static fields are cleared; final ones and statics of other
                    // types keep their values.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        field.setAccessible(true);
                        // The receiver is null because the field is static.
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
