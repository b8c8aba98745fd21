/*
 * Stores and reads values in one private preferences file named by PREFS_NAME, choosing the typed
 * put or get call from the runtime class of the value or of the default. Every write goes through
 * EditorCommitter, which calls Editor.apply by reflection when the platform has it and otherwise
 * uses commit. Each call fetches the preferences through the given context, so the file is the
 * only shared state.
 */
package com.xy.mtp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefs {
    /**
     * local persistence data
     */
    static public final String PREFS_NAME = "mtp";
    static private class EditorCommitter {
        /**
         * Looked up once, when the nested class is first used; null means every write uses commit.
         */
        static private final Method APPLY_METHOD = findApplyMethod();

        static private Method findApplyMethod( ) {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * apply writes in the background while commit writes before returning. If the reflective
         * call throws one of the three caught exceptions, the code falls through to commit so the
         * edit is still saved.
         */
        static public void applyOrCommit(SharedPreferences.Editor e) {
            if (APPLY_METHOD != null) {
                try {
                    APPLY_METHOD.invoke(e);
                    return;
                } catch (IllegalArgumentException ignored) {

                } catch (IllegalAccessException ignored) {

                } catch (InvocationTargetException ignored) {

                }
            }
            e.commit();
        }
    }

    static public void putValue(Context context, String key, Object object) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so reading it back needs a String
            // default. For example, a Double 1.5 comes back as "1.5". object must not be null,
            // since toString is called on it.
            editor.putString(key, object.toString());
        }

        EditorCommitter.applyOrCommit(editor);
    }

    /**
     * The default's class picks the getter, so it must match the type that was stored. A null
     * default, or one of any other class, returns null without reading the file.
     */
    static public Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return mSharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSharedPreferences.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    static public void removeValue(Context context, String key) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);

        EditorCommitter.applyOrCommit(editor);
    }

    /**
     * Removes every key in the file, not only the ones written through this class.
     */
    static public void clearAll(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();

        EditorCommitter.applyOrCommit(editor);
    }

    static public boolean contains(Context context, String key) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.contains(key);
    }

    static public Map<String, ?> getAll(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getAll();
    }

}
