/*
 * Generic executor contract with hooks for preparing, executing, and reporting success with data
 * of type T or failure with an exception.
 */
package com.talretix.yinyuemus.fgag;

public interface IExecutor<T> {
    /**
     * 执行前
     */
    void onPrepare();

    /**
     * 执行中
     */
    void execute();

    /**
     * 执行成功
     */
    void onExecuteSuccess(T data);

    /**
     * 执行失败
     */
    void onExecuteFail(Exception e);
}
