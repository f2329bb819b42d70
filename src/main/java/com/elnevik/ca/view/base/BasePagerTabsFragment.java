/*
 * Builds a tabbed ViewPager from the pages a subclass returns from getFragments, links the
 * SmartTabLayout to it, and remembers the selected tab by its title so that a rebuild can return
 * to the same tab. initializeViewPager runs from both onViewCreated and initializeView. Each run
 * of setupViewPager makes a new SimplePagerAdapter, picks either the saved index or the last page,
 * and calls onPageSelected itself so that triggerSelection fires for the first page. mPosition
 * stops onPageSelected from repeating a position, and onDestroyView resets it to -1 so that the
 * first selection on a new view goes through.
 */
package com.elnevik.ca.view.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elnevik.ca.CaApplication;
import com.elnevik.ca.R;
import com.elnevik.ca.common.SmartTabLayout;
import com.elnevik.ca.data.models.PageEntity;
import com.elnevik.ca.view.adapters.SimplePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasePagerTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected SimplePagerAdapter simplePagerAdapter;
    protected ViewPager viewPager;
    protected SmartTabLayout viewPagerTab;
    /**
     * Last position that onPageSelected acted on; -1 means none, so the first position always
     * passes its check.
     */
    protected int mPosition = -1;
    /**
     * mSavePosition is the index to restore on a rebuild (-1 when there is none); currentItemIndex
     * is the index the last setup or reselect chose.
     */
    private int mSavePosition=-1 , currentItemIndex;
    /**
     * Title of the selected tab, used to find that tab again after the page list is rebuilt, since
     * its index may change.
     */
    private String mCurrentSelectedTabTitle;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViewPager();
    }

    @Override
    public void onResume() {
        // The flag is static application state; clearing it after one rebuild means later resumes
        // skip the rebuild.
        if (CaApplication.appStartFromRoot) {
            reSetupViewPager();
            CaApplication.appStartFromRoot =false;
        }
        super.onResume();
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        initializeViewPager();
    }

    protected void initializeViewPager() {
        setupView();
        setupViewPager(false);
    }

    private void setupView() {
        viewPagerTab = getRoot().findViewById(R.id.smart_tabs_layout);
        viewPager = getRoot().findViewById(R.id.pager);
    }

    private void setupViewPager(boolean IsRedSetup) {
        final List<String> titles = new ArrayList<>();
        List<PageEntity> pages = getFragments();
        // Pages are added in reverse order; the last one is selected when nothing was saved
        Collections.reverse(pages);
        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager(), viewPager);
        for (PageEntity page : pages) {
            simplePagerAdapter.addFragment(page.getFragment(), page.getTitle());
            titles.add(page.getTitle());
        }
        viewPager.setAdapter(simplePagerAdapter);
        // Only a rebuild matches the saved title; if no title matches, mSavePosition keeps its
        // previous value.
        if(IsRedSetup)
        for (int i=0; i<=simplePagerAdapter.getCount()-1 ; i++ ) {
            if(simplePagerAdapter.getPageTitle(i).equals(mCurrentSelectedTabTitle)){
                mSavePosition=i;
                mPosition =i;
                break;
            }
        }
        // Example: with 4 pages and nothing saved the index is 3; with mSavePosition 1 it is 1.
        currentItemIndex =(mSavePosition ==-1)?simplePagerAdapter.getCount()-1: mSavePosition;

        android.util.Log.i(getClass().getSimpleName(), "PagerSetup, Selecting  : " + currentItemIndex);
        viewPagerTab.setVisibility(View.VISIBLE);
        viewPagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(currentItemIndex);
        // The listener is added after setCurrentItem, so that call does not reach onPageSelected;
        // the explicit call below delivers the first selection.
        viewPager.addOnPageChangeListener(this);
        onPageSelected(currentItemIndex);
        onPostPrepared();
    }

    /**
     * Subclasses override this to supply the pages; setupViewPager reverses the returned list in
     * place, so return a new list on each call.
     */
    protected List<PageEntity> getFragments() {
        return new ArrayList<>();
    }

    /**
     * Hook called once the pager is wired and the first selection has been dispatched.
     */
    protected void onPostPrepared() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Repeated positions are ignored, so triggerSelection runs once for each change of page.
        if (mPosition != position) {
            android.util.Log.i(getClass().getSimpleName(), "Page Selected : " + position);
            mSavePosition=position;
            mPosition = position;
            mCurrentSelectedTabTitle=simplePagerAdapter.getPageTitle(position).toString();
            simplePagerAdapter.triggerSelection(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        mPosition = -1;
        super.onDestroyView();
    }

    /**
     * Returns -1 until setupView has looked up the pager.
     */
    public int getCurrentPagePosition() {
        if (viewPager == null)
            return -1;
        return viewPager.getCurrentItem();
    }

    public void reSetupViewPager() {

        simplePagerAdapter =null;
        setupViewPager(true);
        // setupViewPager already set mPosition to the matched index, so its onPageSelected call
        // skipped it; this call delivers that selection to the adapter.
        simplePagerAdapter.triggerSelection(mSavePosition);
    }

    /**
     * Clamps to the last page, e.g. position 7 with 5 pages selects 4; does nothing when there are
     * no pages or no pager yet.
     */
    public void setCurrentPagePosition(int position) {
        if (viewPager != null) {
            if (viewPager.getAdapter().getCount() > 0)
                viewPager.setCurrentItem(Math.min(position, viewPager.getAdapter().getCount() - 1));
        }
    }

    /**
     * Finds the saved title as a rebuild does, then dispatches pos; because mPosition now equals
     * the matched index, onPageSelected acts only if pos differs from it.
     */
    public void reSelectTab(int pos) {
        for (int i=0; i<=simplePagerAdapter.getCount()-1 ; i++ ) {
            if(simplePagerAdapter.getPageTitle(i).equals(mCurrentSelectedTabTitle)){
                mSavePosition=i;
                mPosition =i;
                break;
            }
        }
        currentItemIndex =(mSavePosition !=-1 && mSavePosition<=simplePagerAdapter.getCount()-1)?mSavePosition: simplePagerAdapter.getCount()-1;
        onPageSelected(pos);
        viewPagerTab.changeSelectedFontFamily(pos);
    }
    /**
     * Chooses the saved index, or the last page when none is saved or it is out of range. When the
     * title matches, mPosition already equals that index, so only the tab font is updated.
     */
    public void reSelectTab() {
        for (int i=0; i<=simplePagerAdapter.getCount()-1 ; i++ ) {
            if(simplePagerAdapter.getPageTitle(i).equals(mCurrentSelectedTabTitle)){
                mSavePosition=i;
                mPosition =i;
                break;
            }
        }
        currentItemIndex =(mSavePosition !=-1 && mSavePosition<=simplePagerAdapter.getCount()-1)?mSavePosition: simplePagerAdapter.getCount()-1;
        onPageSelected(currentItemIndex);
        viewPagerTab.changeSelectedFontFamily(currentItemIndex);
    }
}
