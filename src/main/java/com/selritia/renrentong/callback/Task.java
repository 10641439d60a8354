/*
 * Contract for a tracked operation that reports progress text and ends by succeeding, failing or
 * being cancelled.
 */
package com.selritia.renrentong.callback;

import com.selritia.renrentong.constant.TaskState;

public interface Task {
    void succeed(Object... data);

    void fail(String message);

    void cancel();

    TaskState getState();

    void process(String message);
}
