/*
 * Thin SharedPreferences wrapper. The constructor picks the file, the readers delegate with
 * defaults, and edit returns a chainable PrefsEditor whose puts take effect only on apply.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装：name 为 null 时使用应用的默认存储
 */
public class PrefsStore {
    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name, int mode) {
        // A null name uses packageName + "_preferences", which is the file Android uses for
        // default preferences. This is how App.getUser and LaunchActivity share one file.
        String prefsName = name == null ? context.getPackageName() + "_preferences" : name;
        preferences = context.getSharedPreferences(prefsName, mode);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Each call starts a new editor, and its puts are not seen by readers until apply.
     */
    public PrefsEditor edit() {
        return new PrefsEditor(preferences.edit());
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void apply() {
            // apply updates the values in memory at once and writes them to disk in the
            // background.
            editor.apply();
        }
    }
}
