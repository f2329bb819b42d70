package com.elnevik.ca.common;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the presenter's view and the requests it started, so terminate() can drop both at once.
 */
public class BasePresenter<V extends BasePresenter.View> {
    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public interface View {
        void showProgress();

        void hideProgress();

        void showMessage(int messageID);

        Context context();
    }

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Cancels the running requests; the presenter stays usable for new ones.
     */
    public void clearDisposable() {
        disposables.clear();
    }

    public void terminate() {
        disposables.clear();
        view = null;
    }
}
