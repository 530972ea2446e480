/*
 * Builds explicit Intents for a target Activity class and fills their extras from a flat list of
 * name/value pairs. The screen is then started plainly, or for a result from an Activity or a
 * support Fragment. Every launch method goes through createIntent, and createIntent goes through
 * putExtras, so they all share the same pairing checks and type mapping.
 */
package com.b446055391.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开启Activity: the extras are given as pairs, a String name followed by its value, e.g.
 * launch(activity, DetailActivity.class, "id", 5, "bean", bean). An odd count, or a name that is
 * not a String, throws IllegalArgumentException.
 */
public class ActivityLauncher {

    public static void launch(Activity activity, Class<?> clazz, Object... parameters) {
        activity.startActivity(createIntent(activity, clazz, parameters));
    }

    public static void launchForResult(int requestCode, Activity activity, Class<?> clazz,
                                       Object... parameters) {
        // requestCode comes first so the varargs pairs can follow it. The result is delivered to
        // this activity's onActivityResult.
        activity.startActivityForResult(createIntent(activity, clazz, parameters), requestCode);
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public static void launchForResult(int requestCode, Fragment fragment, Class<?> clazz,
                                       Object... parameters) {
        // The fragment's host activity serves as the Intent's Context.
        fragment.startActivityForResult(createIntent(fragment.getActivity(), clazz, parameters), requestCode);
    }

    public static Intent createIntent(Context context, Class<?> clazz, Object... parameters) {
        Intent intent = new Intent(context, clazz);
        putExtras(intent, parameters);
        return intent;
    }

    /**
     * Puts each name/value pair into the intent under the type that the receiver reads it with
     * (getStringExtra, getIntExtra, getSerializableExtra, getIntegerArrayListExtra ...).
     */
    @SuppressWarnings("unchecked")
    public static Intent putExtras(Intent intent, Object... parameters) {
        if (parameters == null) {
            return intent;
        }
        // An odd count, for example 3 values, throws before any extra is put. No extras at all
        // gives an empty array, which passes this check and leaves the loop with nothing to do.
        if (parameters.length % 2 != 0) {
            throw new IllegalArgumentException("extras must be name/value pairs, got " + parameters.length + " values");
        }
        for (int i = 0; i < parameters.length; i += 2) {
            Object name = parameters[i];
            // A null name is let through and becomes a null key. Any other non-String name throws.
            if (name != null && !(name instanceof String)) {
                throw new IllegalArgumentException("extra name at " + i + " is not a String: " + name);
            }
            String key = (String) name;
            Object value = parameters[i + 1];
            // The order of the checks picks the overload. String comes before CharSequence, Bundle
            // before Parcelable, and List before Serializable, because each later type also
            // matches the earlier value. A null value is stored as a null String extra.
            if (value == null || value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                // Unboxing makes the primitive overload get chosen, so the receiver reads it with
                // getIntExtra(key, default). Without it the Integer would be stored as a
                // Serializable.
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (float) (Float) value);
            } else if (value instanceof CharSequence) {
                // This covers CharSequence values that are not a String, such as styled text.
                intent.putExtra(key, (CharSequence) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof int[]) {
                intent.putExtra(key, (int[]) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else if (value instanceof List) {
                // An ArrayList of Integer or String is read back with get...ArrayListExtra.
                ArrayList<Object> list = value instanceof ArrayList ? (ArrayList<Object>) value
                        : new ArrayList<Object>((List<Object>) value);
                intent.putExtra(key, list);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // This is reached only by values matching none of the types above. Pairs before
                // this one are already in the intent when it throws.
                throw new IllegalArgumentException("extra " + key + " can't be put into an Intent: "
                        + value.getClass().getName());
            }
        }
        // The same intent is returned, so calls can be chained.
        return intent;
    }
}
