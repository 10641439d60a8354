/*
 * Names the app's custom JPush message permission as a string constant.
 */
package org.zenbenia.myqq;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "org.zenbenia.myqq.permission.JPUSH_MESSAGE";

    }

}
