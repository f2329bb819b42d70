/*
 * Empty contracts pairing a View, which extends BasePresenter.View, with a Presenter.
 */
package com.elnevik.ca.view.home;

import com.elnevik.ca.common.BasePresenter;

public interface HomeContract {
    interface View extends BasePresenter.View{

    }

    interface Presenter {

    }
}
