/*
 * Declares one string preference, data, held in shared preferences.
 */
package com.selritia.renrentong;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface Persistent {

	String data();
}
