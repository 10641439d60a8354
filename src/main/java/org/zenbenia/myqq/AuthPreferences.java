/*
 * Declares the one string preference, data, that Auth uses for its session.
 */
package org.zenbenia.myqq;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface AuthPreferences {

    String data();

}
