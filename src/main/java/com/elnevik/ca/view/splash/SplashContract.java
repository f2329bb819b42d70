/*
 * Defines what the splash screen's presenter can be asked to do (version check, IP and location
 * lookups, logins, adding points, loading sources and categories) and the View callbacks it
 * reports back through.
 */
package com.elnevik.ca.view.splash;

import com.elnevik.ca.common.BasePresenter;

import java.util.List;

public interface SplashContract {



    interface Presenter {

        void getAppInfo(long versionCode);

        void getIpDetails();

        void getChallengerInfo();

        void anonymousLogin();

        void guestLogin(String notificationId, long id);

        void getLocationRequest();

        void getGpsLocation();

        void addNewPoints(String activityType);

        void getSourcesSubTitleByIds();

        void getDefaultSourcesList();

        void getCategoriesList(long id);
    }

    interface View extends BasePresenter.View {

        void initialSnowPlowTracker();

        void onIpDetailsFailed();

        void onChallengerInfoAvailable();

        void onNoChallengerInfoAvailable();

        void onNetworkError();

        void onLocationError();

        void gpsLocationFaild();

        void onFindLocation(String type);

        void onLoginSuccess();

        /**
         * All three update callbacks carry the latest version, and the two that offer an update
         * also pass release notes as a list of strings.
         */
        void onNoUpdateNeeded(long latestVersion);

        void onOptionalUpdate(List<String> releaseNotes, long latestVersion);

        void onForceUpdate(List<String> releaseNotes, long latestVersion);

        void defaultSourcesRetrived();

    }
}
