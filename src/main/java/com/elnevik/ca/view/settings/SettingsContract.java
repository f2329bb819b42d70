/*
 * Declares empty Presenter and View contracts for the settings screen, with View extending
 * BasePresenter.View.
 */
package com.elnevik.ca.view.settings;

import com.elnevik.ca.common.BasePresenter;

public interface SettingsContract {



    interface Presenter {

    }

    interface View extends BasePresenter.View {

    }
}
