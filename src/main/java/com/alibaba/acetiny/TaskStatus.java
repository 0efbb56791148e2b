package com.alibaba.acetiny;

/**
 * State of a download Task. The ordinal is handed to the native task, so the order is fixed.
 */
public enum TaskStatus {
    Running,
    Finished,
    Failed
}
