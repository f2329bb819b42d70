/*
 * Hosts one child fragment inside a tab, named by class in the tab's arguments. initializeView
 * instantiates that child once, guarded by bound, copying the PARCELABLE, LIST_PARCELABLE and
 * INTEGER arguments into it and committing it into the container. It then forces the pending
 * transaction so the child can be found and told it was selected. Back stack changes, activity
 * results and onMessage are passed on to the current child, and the newInstance overloads build
 * the argument bundles.
 */
package com.elnevik.ca.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnevik.ca.R;
import com.elnevik.ca.interfaces.ViewPagerItem;
import com.elnevik.ca.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment implements ViewPagerItem,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Argument key for the child's class name, which bindFragment reads.
     */
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "FRAGMENT_CLASS_NAME";

    /**
     * Keeps bindFragment from replacing the child again on later initializeView calls;
     * setBound(false) makes the next call build a fresh child.
     */
    private boolean bound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackStackChanged() {
        Log.i("OnBackStackChanged", getFragment().getClass().getSimpleName());
        BaseFragment temp = (BaseFragment) getFragment();
        Log.i(temp.getClass().getSimpleName(),
                "Initialized? " + temp.getMViewInitialized() + "\t, Delayed? "
                        + temp.getMDelayedInitialization());
        // Only a child that has neither built its view nor deferred its initialization is told it
        // was selected, so a child that is already set up is not initialized twice.
        if (!temp.getMViewInitialized()
                && !temp.getMDelayedInitialization()) {
            temp.onPageSelected();
        }
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // Any exception, such as missing arguments or a class name that cannot be instantiated, is
        // logged and swallowed, leaving the container empty.
        try {
            bindFragment();
            selectFirstFragment();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tab", "Error binding fragment");
        }
    }

    private void selectFirstFragment() {
        // commit only schedules the transaction; applying it here lets getFragment find the child
        // just added, which would otherwise still be absent.
        getChildFragmentManager().executePendingTransactions();
        BaseFragment temp = (BaseFragment) getFragment();
        if (!temp.getMViewInitialized()
                && !temp.getMDelayedInitialization()) {
            Log.i(temp.getClass().getSimpleName(), "Selecting First Fragment");
            temp.onPageSelected();
        }
    }

    private void bindFragment() {
        if (!bound) {
            // Values are copied even when absent: getParcelable gives null and getLong gives 0 for
            // a missing key.
            Parcelable parcelable = getArguments().getParcelable(
                    "PARCELABLE");
            ArrayList<Parcelable> parcelableList = getArguments().getParcelableArrayList(
                    "LIST_PARCELABLE");
            long integer = getArguments().getLong(
                    "INTEGER");
            Bundle args = new Bundle();
            args.putParcelable("PARCELABLE", parcelable);
            args.putParcelableArrayList("LIST_PARCELABLE",
                    parcelableList);
            args.putLong("INTEGER", integer);

            String activityName = getArguments().getString(
                    EXTRA_FRAGMENT_CLASS_NAME);
            Log.i("Tab", "Binding fragment: " + activityName);
            Fragment activity = Fragment.instantiate(getActivity(), activityName, args);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // replace removes whatever fragment the container held before adding the new child.
            ft.replace(R.id.frame_containerfragment_container, activity, null);
            ft.commit();

            bound = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            // Each added child receives the result in turn; an empty child list ends the method
            // early.
            if (fragments == null || fragments.size() == 0)
                return;
            for (Fragment f : fragments) {
                if (f != null && f.isAdded()) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public Fragment getFragment() {
        return getChildFragmentManager()
                .findFragmentById(R.id.frame_containerfragment_container);
    }

    @Override
    public void onMessage(int resId, Bundle args) {
        Fragment fragment = getFragment();
        // Messages are dropped when the current child is not a BaseFragment.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onMessage(resId, args);
        }
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Returns null if building the arguments throws, so callers must handle a null tab.
     */
    public static TabFragment newInstance(String fragmentClassName) {
        try {
            TabFragment tabFragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(TabFragment.EXTRA_FRAGMENT_CLASS_NAME,
                    fragmentClassName);
            tabFragment.setArguments(args);
            return tabFragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static TabFragment newInstance(Class fragmentClass,
                                          Parcelable parcelable) {
        return newInstance(fragmentClass.getName(), parcelable);
    }

    public static TabFragment newInstance(String fragmentClassName,
                                          Parcelable parcelable) {
        try {
            TabFragment tabFragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(TabFragment.EXTRA_FRAGMENT_CLASS_NAME,
                    fragmentClassName);
            args.putParcelable("PARCELABLE", parcelable);
            tabFragment.setArguments(args);
            return tabFragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other overloads, this builds fragmentClass itself through its no-argument
     * constructor rather than a TabFragment, and on failure returns a plain empty Fragment instead
     * of null.
     */
    @SuppressWarnings("ConstantConditions")
    public static Fragment newInstance(Class fragmentClass,
                                       ArrayList<? extends Parcelable> parcelable, int integer) {
        try {
            Fragment tabFragment = (Fragment) fragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putParcelableArrayList("LIST_PARCELABLE",
                    parcelable);
            args.putInt("INTEGER", integer);
            tabFragment.setArguments(args);
            return tabFragment;
        } catch (Exception e) {
            e.printStackTrace();
            return new Fragment();
        }
    }

    /**
     * The long count is stored with putLong, matching the getLong in bindFragment.
     */
    public static TabFragment newInstance(String fragmentClassName,
                                          ArrayList<? extends Parcelable> parcelable, long integer) {
        try {
            TabFragment tabFragment = new TabFragment();
            Bundle args = new Bundle();
            args.putString(TabFragment.EXTRA_FRAGMENT_CLASS_NAME,
                    fragmentClassName);
            args.putParcelableArrayList("LIST_PARCELABLE",
                    parcelable);
            args.putLong("INTEGER", integer);
            tabFragment.setArguments(args);
            return tabFragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
