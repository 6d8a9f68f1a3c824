/*
 * Base fragment that inflates a layout picked by the subclass, loads data lazily once per view
 * lifetime, and can optionally subscribe to EventBus. onCreateView inflates the root view and
 * keeps it. onViewCreated then marks the view ready, starts analytics page tracking, registers on
 * the bus when registerBus() returns true, calls initLayout and tries a load. isCanLoadData is
 * shared by onViewCreated and setUserVisibleHint, and calls lazyLoad only when the view exists,
 * the fragment is marked visible and nothing has loaded yet. onDestroyView clears those flags,
 * unregisters from the bus and ends page tracking.
 */
package com.valnoza.driverclient.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected boolean isCreated = false;
    /**
     * isInit is true from onViewCreated until onDestroyView. isLoad records that lazyLoad already
     * ran for the current view, so a recreated view loads again.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(setLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInit = true;
        MobclickAgent.onPageStart(this.getClass().getName());
        // Registering before initLayout and the first load lets events posted during those steps
        // reach this fragment.
        register_event(view);
        initLayout();
        // A fragment outside a pager keeps the default visible hint of true, so it loads right
        // here. A hidden pager page has hint false, so it waits for setUserVisibleHint(true).
        isCanLoadData();
    }

    @Subscribe
    public void onEventPostThread(BusMessage busMessage) {
        receiveMessage(busMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPostMainThread(BusMessage message) {
        receiveMainMessage(message);
    }

    //布局id
    protected abstract int setLayoutId();

    //初始化控件
    protected abstract void initLayout();

    public <T extends View> T findViewById(int id) {
        // Searches only inside the inflated root view. Before onCreateView has run, contentView is
        // null and this call throws.
        return getContentView().findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a pager page gets false before its view exists, which returns early because
        // isInit is false. After onViewCreated, a call with true loads once and sets isLoad. A
        // later false then true does nothing until the view is destroyed.
        isCanLoadData();
        if (!isCreated) return;
    }

    @Nullable
    @Override
    public Context getContext() {
        if (super.getContext() != null) return super.getContext();
        // When the fragment is detached, this falls back to whatever Utils.getContext() returns
        // instead of null.
        return Utils.getContext();
    }

    public void startActivity(Class<?> activity) {
        startActivity(new Intent(getActivity(), activity));
    }

    public void startActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected boolean registerBus() {
        return false;
    }

    /**
     * 是否注册Bus
     *
     * @param view
     */
    protected void register_event(View view) {
        if (registerBus()) {
            // The isRegistered check keeps EventBus from throwing on a second register call for
            // the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void unregister_event() {
        if (registerBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    protected void receiveMessage(BusMessage busMessage) {
    }

    protected void receiveMainMessage(BusMessage message) {
    }

    @Override
    public void onDestroyView() {
        // Clearing both flags makes the next onViewCreated call lazyLoad again. Bus unregistration
        // mirrors the registration made in onViewCreated.
        isInit = false;
        isLoad = false;
        unregister_event();
        MobclickAgent.onPageEnd(this.getClass().getName());
        super.onDestroyView();
    }

    protected abstract void lazyLoad();

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint() && !isLoad) {
            lazyLoad();
            isLoad = true;
        }
    }

    public void callPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }
}
