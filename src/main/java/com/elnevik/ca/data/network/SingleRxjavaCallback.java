/*
 * Base RxJava observer for the Retrofit calls that maps any error onto a few callbacks. onError
 * sorts the failure: unknown-host, connect and timeout errors go to onNetworkError, HTTP errors
 * are routed by status code, and anything else goes to onFail. Subclasses must supply onSuccess,
 * onNetworkError and onFail.
 */
package com.elnevik.ca.data.network;

import android.os.Bundle;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.elnevik.ca.BuildConfig;
import com.elnevik.ca.R;
import com.elnevik.ca.common.ApplicationHelper;
import com.elnevik.ca.common.ErrorHandlerActivity;

import io.reactivex.observers.DisposableSingleObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

public abstract class SingleRxjavaCallback<T> extends DisposableSingleObserver<T> {

    @Override
    public void onError(Throwable e) {
        // Timeouts are reported as network errors.
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            onNetworkError();
        else if(e instanceof SocketTimeoutException) {
            onNetworkError();
        }
        else if (e instanceof HttpException){

            Response<?> response = ((HttpException)e).response();
            // Every HTTP error passes through showDebugError first, and then the status picks the
            // callback. For example, a 500 opens the debug screen in debug builds and then reaches
            // onFail.
            showDebugError(((HttpException)e).response().toString().concat("\n\n".concat("********************").concat("\n\n").concat(e.getLocalizedMessage())), response.code());
            switch (response.code()){
                // Status 462 calls onFail and also shows the device_already_taken toast.
                case 462:
                    onFail();
                    ApplicationHelper.Companion.showToastMessage(R.string.device_already_taken);
                    break;
                // onNotAuthorized and onNotFound are empty by default, so a subclass that
                // overrides neither gets no callback at all for 403 or 404.
                case 403:
                    onNotAuthorized();
                    break;
                case 404:
                    onNotFound();
                    break;
                default:
                    onFail();
                    break;
            }
        }else
            onFail(); //non-retrofit error
    }

    protected SingleRxjavaCallback() {
        super();
    }

    public abstract void onNetworkError();

    public abstract void onFail();

    public void onNotFound() {
    }

    public void onNotAuthorized() {
    }
  private void showDebugError(String errorMsg, int status_code) {
        if (BuildConfig.DEBUG) {
            Bundle bundle = new Bundle();
            bundle.putString("message", errorMsg);
            bundle.putInt("code", status_code);
            // Errors from opening the activity are printed and swallowed, so onError still goes on
            // to the status switch.
            try {
                ApplicationHelper.Companion.startNewActivity(ErrorHandlerActivity.class.getName(), "", bundle, null);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

}
