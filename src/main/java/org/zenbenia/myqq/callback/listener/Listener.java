/*
 * Base class offering empty hooks run before and after a completion callback.
 */
package org.zenbenia.myqq.callback.listener;

public class Listener {
    protected void onComplete() {

    }

    protected void onAfterComplete() {

    }


}
