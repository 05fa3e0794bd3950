package ru.norrelin.tauditmobile.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * Edits a float kept in shared preferences under the key; the text is only its string form.
 */
public class EditFloatPreference extends EditTextPreference {
    public EditFloatPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditFloatPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditFloatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditFloatPreference(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        // A missing key shows "0.0".
        float f = getSharedPreferences().getFloat(getKey(), 0);
        return String.valueOf(f);
    }

    @Override
    public void setText(String text) {
        // Non-numeric text, including an empty field or a comma decimal, is not saved, and the
        // saved value stays.
        try {
            float f = Float.parseFloat(text);
            getSharedPreferences().edit().putFloat(getKey(), f).apply();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // The saved float is read by getText(), so only a default is written, while nothing is
        // saved under the key.
        if (defaultValue != null && !getSharedPreferences().contains(getKey())) {
            setText((String) defaultValue);
        }
    }
}
