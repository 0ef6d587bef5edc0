/*
 * Reads and writes typed values in two SharedPreferences stores held as static fields of
 * QReaderApplication. The plain methods use mDefaultPref and the ReadStyle methods use
 * mReaderStylePref, so the same key names two independent entries. Each getter returns defaultV
 * when the key is absent. Each setter opens an editor, puts one value and calls commit(), which
 * writes to storage before returning, blocks the calling thread meanwhile, and has its boolean
 * result discarded. Both fields must be set before any call, or the access throws
 * NullPointerException.
 */
package com.torlaro.config;

import com.torlaro.application.QReaderApplication;

public class QReaderPrefHelper {
    /**
     * SharedPreferences getters throw ClassCastException if the key was stored with a different
     * type, for example reading with getInt a key last written by setString.
     */
    public static String getString(String key, String defaultV) {
        return QReaderApplication.mDefaultPref.getString(key, defaultV);
    }

    public static void setString(String key, String value) {
        QReaderApplication.mDefaultPref.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defaultV) {
        return QReaderApplication.mDefaultPref.getInt(key, defaultV);
    }

    public static void setInt(String key, int value) {
        QReaderApplication.mDefaultPref.edit().putInt(key, value).commit();
    }

    /**
     * The boxed Long default is unboxed for the call, so passing null throws NullPointerException;
     * the result is boxed again on return.
     */
    public static Long getLong(String key, Long defaultV) {
        return QReaderApplication.mDefaultPref.getLong(key, defaultV);
    }

    /**
     * A null value throws NullPointerException on unboxing, before anything is written.
     */
    public static void setLong(String key, Long value) {
        QReaderApplication.mDefaultPref.edit().putLong(key, value).commit();
    }

    public static float getFloat(String key, float defaultV) {
        return QReaderApplication.mDefaultPref.getFloat(key, defaultV);
    }

    public static void setFloat(String key, float value) {
        QReaderApplication.mDefaultPref.edit().putFloat(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultV) {
        return QReaderApplication.mDefaultPref.getBoolean(key, defaultV);
    }

    public static void setBoolean(String key, boolean value) {
        QReaderApplication.mDefaultPref.edit().putBoolean(key, value).commit();
    }

    public static String getReadStyleString(String key, String defaultV) {
        return QReaderApplication.mReaderStylePref.getString(key, defaultV);
    }

    public static void setReadStyleString(String key, String value) {
        QReaderApplication.mReaderStylePref.edit().putString(key, value).commit();
    }

    public static int getReadStyleInt(String key, int defaultV) {
        return QReaderApplication.mReaderStylePref.getInt(key, defaultV);
    }

    public static void setReadStyleInt(String key, int value) {
        QReaderApplication.mReaderStylePref.edit().putInt(key, value).commit();
    }

    /**
     * Unlike getLong above, this variant takes and returns a primitive long, so null cannot be
     * passed.
     */
    public static long getReadStyleLong(String key, long defaultV) {
        return QReaderApplication.mReaderStylePref.getLong(key, defaultV);
    }

    public static void setReadStyleLong(String key, long value) {
        QReaderApplication.mReaderStylePref.edit().putLong(key, value).commit();
    }

    public static float getReadStyleFloat(String key, float defaultV) {
        return QReaderApplication.mReaderStylePref.getFloat(key, defaultV);
    }

    public static void setReadStyleFloat(String key, float value) {
        QReaderApplication.mReaderStylePref.edit().putFloat(key, value).commit();
    }

    public static boolean getReadStyleBoolean(String key, boolean defaultV) {
        return QReaderApplication.mReaderStylePref.getBoolean(key, defaultV);
    }

    public static void setReadStyleBoolean(String key, boolean value) {
        QReaderApplication.mReaderStylePref.edit().putBoolean(key, value).commit();
    }
}
