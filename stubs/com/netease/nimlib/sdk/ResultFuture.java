// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the stand-in services finish their work
// at once, so this future only holds the outcome and reports it when the callback is set.
package com.netease.nimlib.sdk;

public class ResultFuture<T> implements InvocationFuture<T> {

    private final T result;
    private final int failCode;

    /** A successful outcome. */
    public ResultFuture(T result) {
        this.result = result;
        this.failCode = 0;
    }

    /** A failed outcome with the given non-zero code. */
    public ResultFuture(int failCode) {
        this.result = null;
        this.failCode = failCode;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (failCode == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(failCode);
        }
    }
}
