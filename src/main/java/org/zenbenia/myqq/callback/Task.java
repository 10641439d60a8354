/*
 * Contract for an asynchronous job: success, failure, cancellation and progress messages.
 */
package org.zenbenia.myqq.callback;

public interface Task {
    void succeed(Object... objects);

    void fail(String error);

    void cancel();

    boolean isCancelled();

    void process(String key);
}
