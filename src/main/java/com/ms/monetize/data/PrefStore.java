/*
 * Abstract base for preference-backed stores: each instance reads and writes the private
 * SharedPreferences file named by its namespace, with long and string puts and a string get. Every
 * put goes through applyEdit, which chooses between apply and commit by API level.
 */
package com.ms.monetize.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.base.util.ApiLevel;

import java.util.HashSet;

public abstract class PrefStore extends DataStore {
    /**
     * A static set shared by all stores, which clearRegistry empties.
     */
    private static final HashSet<String> registry = new HashSet<String>();

    private final String namespace;

    protected PrefStore(String namespace) {
        this.namespace = namespace;
    }

    protected final SharedPreferences getPrefs() {
        return AppContext.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    protected final void applyEdit(SharedPreferences.Editor editor) {
        // isAtMost(9) evaluates 19 >= 9, which is true, so edits take the apply branch, which
        // writes asynchronously and returns no result.
        if (ApiLevel.isAtMost(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putLong(String key, long value) {
        applyEdit(getPrefs().edit().putLong(key, value));
    }

    public void putString(String key, String value) {
        applyEdit(getPrefs().edit().putString(key, value));
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void clearRegistry() {
        registry.clear();
    }
}
