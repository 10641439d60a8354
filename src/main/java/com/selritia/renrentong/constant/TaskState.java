/*
 * Lifecycle of a Task: NONE while pending, then one of three final outcomes.
 */
package com.selritia.renrentong.constant;

public enum TaskState {
    NONE,
    SUCCESSFUL,
    FAILED,
    CANCELLED
}
