/*
 * Adapts Rx subscribers to the server's HttpResult wrapper. Subclasses implement only onSuccess
 * and the two-argument onError.
 */
package com.lordavio.game.overseas.net.retrofit.subscriber;

import com.lordavio.game.overseas.net.retrofit.HttpResult;

import rx.Subscriber;

/**
 * Splits an HttpResult into onSuccess(data) or onError(exception, code). A transport failure
 * comes to onError with code -1.
 */
public abstract class HttpResultSubscriber<T> extends Subscriber<HttpResult<T>> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Rx delivers network or parse failures here, and they are mapped to code -1.
        onError(e, -1);
    }

    @Override
    public void onNext(HttpResult<T> result) {
        // A result with error set never reaches onSuccess. Its message and code go to onError
        // instead.
        if (!result.error) {
            onSuccess(result.data);
        } else {
            // The server's code is passed through unchanged, so a server error with code 5 reaches
            // onError(e, 5).
            onError(new Exception(result.message), result.code);
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable e, int code);
}
