/*
 * Abstract RxJava observer that subclasses complete with onSuccess, onNetworkError and onFail,
 * plus optional onNotAuthorized and onNotFound hooks. Each onNext is forwarded to onSuccess,
 * onComplete does nothing, and onError classifies the throwable to pick the callback.
 */
package com.elnevik.ca.data.network;

import android.os.Bundle;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.elnevik.ca.BuildConfig;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.ErrorHandlerActivity;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

/**
 * Routes stream errors to callbacks. Connection failures and timeouts go to onNetworkError,
 * HTTP errors are dispatched by status code, and anything else goes to onFail.
 */
public abstract class ObserverRxjavaCallback<T> extends DisposableObserver<T> {
    public abstract void onSuccess(T response);

    public abstract void onNetworkError();

    public abstract void onFail();

    protected ObserverRxjavaCallback() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Unknown host, refused connection and the timeout case below all count as network errors;
        // any other exception type reaches the final else and calls onFail.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            onNetworkError();
        } else if (e instanceof SocketTimeoutException) {
            onNetworkError();
        } else if (e instanceof HttpException) {
            Response<?> response = ((HttpException) e).response();
            // Runs before the status dispatch for every HTTP error, so in debug builds the error
            // screen opens even when onFail or a hook also fires.
            showDebugError(((HttpException) e).response().toString() + "\n\n" + "********************" + "\n\n" + e.getLocalizedMessage(), response.code());

            // 403 and 404 call only the hooks, which are empty by default, so onFail does not run
            // for them unless a subclass overrides; 462 calls onFail and then shows a toast.
            switch (response.code()) {
                case 403:
                    onNotAuthorized();
                    break;
                case 404:
                    onNotFound();
                    break;
                case 462:
                    onFail();
                    ApplicationHelper.Companion.showToastMessage(R.string.device_already_taken);
                    break;
                default:
                    onFail();
                    break;

            }
        } else {
            onFail();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Override to react to a 403, since onFail is not called for that status.
     */
    public void onNotAuthorized() {

    }

    public void onNotFound() {

    }

    /**
     * Does nothing in release builds; in debug it opens the error activity with the message and
     * code as extras, and any of the three caught reflection exceptions is printed rather than
     * rethrown, so onError goes on to dispatch.
     */
    private void showDebugError(String message, int code) {
        if (BuildConfig.DEBUG) {
            Bundle extras = new Bundle();
            extras.putString("message", message);
            extras.putInt("code", code);
            try {
                ApplicationHelper.Companion.startNewActivity(ErrorHandlerActivity.class.getName(), "", extras, null);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
}
