/*
 * Typed access to the private shared-preferences file named "Persistent", which holds one string
 * key, data. data() reads it, returning an empty string when the key is absent. Writes go through
 * edit(), which returns an editor whose data() field sets the value. The editor's type parameter
 * is its own class, so each setter returns the same editor for chaining.
 */
package com.selritia.renrentong;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Persistent_ extends SharedPreferencesHelper {

	public Persistent_(Context context_) {
		// MODE_PRIVATE keeps the file readable only by this app.
		super(context_.getSharedPreferences("Persistent", Context.MODE_PRIVATE));
	}

	public Persistent_.PersistentEditor_ edit() {
		return new Persistent_.PersistentEditor_(getSharedPreferences());
	}

	public StringPrefField data() {
		return stringField("data", "");
	}

	public static final class PersistentEditor_ extends EditorHelper<Persistent_.PersistentEditor_> {

		PersistentEditor_(SharedPreferences sharedPreferences_) {
			super(sharedPreferences_);
		}

		public StringPrefEditorField<Persistent_.PersistentEditor_> data() {
			return stringField("data");
		}
	}

}
