/*
 * Gives typed access to the private preferences file named AuthPreferences: data() reads or writes
 * its one string entry keyed data, and edit() returns an editor whose data() field chains into a
 * batch of changes.
 */
package org.zenbenia.myqq;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AuthPreferences_
        extends SharedPreferencesHelper {

    private Context context_;

    public AuthPreferences_(Context context) {
        super(context.getSharedPreferences("AuthPreferences", Context.MODE_PRIVATE));
        context_ = context;
    }

    public AuthPreferencesEditor_ edit() {
        return new AuthPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField data() {
        // An absent key reads as the empty default, which is why Auth.load tests exists() first.
        return stringField("data", "");
    }

    public static final class AuthPreferencesEditor_
            extends EditorHelper<AuthPreferencesEditor_> {

        AuthPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<AuthPreferencesEditor_> data() {
            return stringField("data");
        }

    }
}
