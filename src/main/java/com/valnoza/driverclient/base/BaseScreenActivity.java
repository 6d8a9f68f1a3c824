/*
 * Activity base that shows subclass-supplied fragments in a ViewPager with a TabLayout bound to
 * it, one tab per title. initScreenView must run first: its first call creates the adapter and
 * binds R.id.viewPager and R.id.tab_type, and later calls only push new data into that adapter.
 * updateTabLayout relies on that setup, then rebinds the tabs and jumps to the first one.
 */
package com.valnoza.driverclient.base;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.fragment.page_adapter.BaseListPagerAdapter;
import com.valnoza.driverclient.util.KLog;

import java.util.List;
import java.util.Objects;

@SuppressLint("Registered")
public abstract class BaseScreenActivity extends BaseActivity {

    private BaseListPagerAdapter pagerAdapter;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    protected void initScreenView() {
        // getTabTitle and getFragments are called again at each use here, so they should return
        // the same data on every call. An empty result logs an error and leaves the screen
        // unchanged.
        if (getTabTitle() == null || getTabTitle().length == 0) {
            KLog.e("筛选不能为空");
            return;
        }
        if (getFragments() == null || getFragments().size() == 0) {
            KLog.e("碎片不能为空");
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.addNewData(getTabTitle(), getFragments());
        } else {
            pagerAdapter = new BaseListPagerAdapter(getSupportFragmentManager(), this, getTabTitle(), getFragments());
            viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = findViewById(R.id.tab_type);
            tabLayout.setupWithViewPager(viewPager);
            // MODE_FIXED spreads all tabs across the width without scrolling.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    protected void updateTabLayout() {
        // Throws if initScreenView has not created the adapter yet. Selecting tab 0 also throws
        // when there are no tabs.
        pagerAdapter.addNewData(getTabTitle(), getFragments());
        tabLayout.setupWithViewPager(viewPager);
        Objects.requireNonNull(tabLayout.getTabAt(0)).select();
        pagerAdapter.notifyDataSetChanged();
    }

    public abstract String[] getTabTitle();

    public abstract List<Fragment> getFragments();
}
