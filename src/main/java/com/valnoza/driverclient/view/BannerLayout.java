/*
 * Image carousel. A FrameLayout hosts a ViewPager that fills it, and the pager's adapter serves
 * ImageViews straight from the pages list. setViewUrls rebuilds that list, asks the ImageLoader to
 * fill each page, notifies the adapter and jumps to the first page. The loader has to be set
 * before setViewUrls, because pages are filled only at the moment they are created.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每个地址一页，图片由 ImageLoader 加载
 */
public class BannerLayout extends FrameLayout {

    private final ViewPager pager;
    /**
     * Shared by the adapter and setViewUrls; every change to it must be followed by
     * notifyDataSetChanged, or the ViewPager complains that the adapter changed without notice.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the ImageView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = pages.get(position);
                // The same ImageView is added again each time its page comes into range;
                // destroyItem removes it first, so it never has two parents.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and recreate every page on
                // notifyDataSetChanged, so no view from the replaced list is left showing.
                return POSITION_NONE;
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setViewUrls(List<String> urls) {
        // A null list throws NullPointerException; an empty list leaves the carousel with no
        // pages.
        pages.clear();
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), url, imageView);
            }
            pages.add(imageView);
        }
        pager.getAdapter().notifyDataSetChanged();
        // false jumps to the first page without a scroll animation.
        pager.setCurrentItem(0, false);
    }

    public interface ImageLoader {
        /**
         * Called once for each URL with that URL's page, which the loader fills.
         */
        void displayImage(Context context, String path, ImageView imageView);
    }
}
