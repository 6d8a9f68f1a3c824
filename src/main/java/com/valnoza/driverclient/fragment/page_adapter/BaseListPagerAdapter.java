/*
 * Feeds a ViewPager from two inputs that must stay in step, a title array and a fragment list;
 * titles needs an entry for every fragment position.
 */
package com.valnoza.driverclient.fragment.page_adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的碎片分页适配器
 */
public class BaseListPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private final List<Fragment> fragments = new ArrayList<>();

    public BaseListPagerAdapter(FragmentManager fm, Context context, String[] titles, List<Fragment> fragments) {
        // BaseFragment 依赖 setUserVisibleHint 懒加载
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.titles = titles;
        // The fragments are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        this.fragments.addAll(fragments);
    }

    /**
     * 替换标题与碎片，需随后调用 notifyDataSetChanged
     */
    public void addNewData(String[] titles, List<Fragment> fragments) {
        this.titles = titles;
        // Clearing and refilling keeps the same list instance that getItem and getCount read.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The position range comes from the fragment count, so a titles array shorter than the
        // list throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
