/*
 * Stores string, int and boolean values in several private SharedPreferences files. Overloads
 * without an int selector use the tdSettingPreferencesName file. Overloads with a selector map it
 * through getTDSettingPreferences: -1 is that same file, -2 is default_setting, and 0 to 7 name
 * separate per-feature files. Every write opens its own Editor and calls commit, so the value is
 * persisted before the call returns.
 */
package com.elrivex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ToolsPreferences {

    /**
     * Names the file used by selector -1 and by every overload without a selector.
     */
    public static final String tdSettingPreferencesName = "APP_TUOFU_FLAG";

    public static final String default_setting = "default_setting";
    public static final String retellPreferencesName = "Retell";
    public static final String DictationPreferencesName = "Dictation";
    public static final String IntegratedWritingPreferencesName = "IntegratedWriting";
    public static final String synthesizeTongue = "synthesizeTongue";
    public static final String tdWordsGroup = "tdWordsGroup";
    public static final String synthesizeWriting = "synthesizeWriting";
    public static final String synthesizeTongueLX = "synthesizeTongueLX";
    public static final String memoryQuestionExercise = "memoryQuestionExercise";

    /**
     * Precondition: the selector must be -2 through 7. Any other value returns null, and callers
     * such as setPreferences, getPreferences and isContainKey then throw NullPointerException when
     * they dereference it.
     */
    private static SharedPreferences getTDSettingPreferences(Context context, int what) {
        if (what == -1) {
            return context.getSharedPreferences(ToolsPreferences.tdSettingPreferencesName,
                    Context.MODE_PRIVATE);
        } else if (what == 0) {
            return context.getSharedPreferences(retellPreferencesName, Context.MODE_PRIVATE);
        } else if (what == 1) {
            return context.getSharedPreferences(DictationPreferencesName, Context.MODE_PRIVATE);
        } else if (what == 2) {
            return context.getSharedPreferences(IntegratedWritingPreferencesName, Context.MODE_PRIVATE);
        } else if (what == 3) {
            return context.getSharedPreferences(synthesizeTongue, Context.MODE_PRIVATE);
        } else if (what == 4) {
            return context.getSharedPreferences(synthesizeWriting, Context.MODE_PRIVATE);
        }else if (what == 5) {
            // tpoListen is declared at the end of the class; as a compile-time constant it can be
            // used here regardless of position.
            return context.getSharedPreferences(tpoListen, Context.MODE_PRIVATE);
        }else if (what == -2) {
            return context.getSharedPreferences(default_setting, Context.MODE_PRIVATE);
        }else if (what == 6) {
            return context.getSharedPreferences(synthesizeTongueLX, Context.MODE_PRIVATE);
        }else if (what == 7) {
            return context.getSharedPreferences(memoryQuestionExercise, Context.MODE_PRIVATE);
        }
        return null;
    }

    private static SharedPreferences getTDSettingPreferences(Context context) {
        return context.getSharedPreferences(
                ToolsPreferences.tdSettingPreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * 设置配置文件
     */
    public static void setPreferences(Context mContext, int i, String name, String value) {
        SharedPreferences preferences = getTDSettingPreferences(mContext, i);
        Editor editor = preferences.edit();
        editor.putString(name, value);
        // commit writes synchronously to disk before returning; its boolean success result is
        // discarded.
        editor.commit();
    }

    public static void setPreferences(Context mContext, String name, String value) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * 获取配置文件
     */
    public static String getPreferences(Context mContext, int i, String name, String defValue) {
        SharedPreferences preferences = getTDSettingPreferences(mContext, i);
        // Returns defValue when the key is absent. A key stored with a different type makes
        // getString throw ClassCastException.
        return preferences.getString(name, defValue);
    }

    public static String getPreferences(Context mContext, String name, String defValue) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        return preferences.getString(name, defValue);
    }

    public static void setPreferences(Context mContext, int i, String name, int value) {
        SharedPreferences preferences = getTDSettingPreferences(mContext, i);
        Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void setPreferences(Context mContext, String name, int value) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static int getPreferences(Context mContext, int i, String name, int defValue) {
        SharedPreferences preferences = getTDSettingPreferences(mContext, i);
        // Reads only from the file chosen by the selector, so a key saved through a selector-less
        // overload is not visible here unless the selector is -1.
        return preferences.getInt(name, defValue);
    }

    public static int getPreferences(Context mContext, String name, int defValue) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        return preferences.getInt(name, defValue);
    }

    public static String getPreferences(Context mContext, String name) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        // An absent key reads as an empty string.
        return preferences.getString(name, "");
    }

    public static void setPreferences(Context mContext, String name, boolean value) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static boolean getPreferences(Context mContext, String name, boolean defValue) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        return preferences.getBoolean(name, defValue);
    }

    /**
     * 是否包含指定的key
     */
    public static boolean isContainKey(Context mContext, String name) {
        SharedPreferences preferences = getTDSettingPreferences(mContext);
        return preferences.contains(name);
    }

    public static boolean isContainKey(Context mContext, int i, String name) {
        SharedPreferences preferences = getTDSettingPreferences(mContext, i);
        // Checks presence in the selected file only, not across files.
        return preferences.contains(name);
    }

    /**
     * 清空
     */
    public static void clear(Context mContext) {
        // Clears the selector-less file and selectors 1 to 4, 0, 5 and 6. The default_setting file
        // (-2) and the selector-7 file keep their contents.
        getTDSettingPreferences(mContext).edit().clear().commit();
        getTDSettingPreferences(mContext,1).edit().clear().commit();
        getTDSettingPreferences(mContext,2).edit().clear().commit();
        getTDSettingPreferences(mContext,3).edit().clear().commit();
        getTDSettingPreferences(mContext,4).edit().clear().commit();
        getTDSettingPreferences(mContext,0).edit().clear().commit();
        getTDSettingPreferences(mContext,5).edit().clear().commit();
        getTDSettingPreferences(mContext,6).edit().clear().commit();
    }

    /**
     * File name for selector 5.
     */
    public static final String tpoListen = "TPO";
}
