/*
 * Runs once at process start and readies the shared context and the toast library before any
 * screen can use them.
 */
package com.valnoza.driverclient.base;

import android.app.Application;

import com.coder.zzq.smartshow.core.SmartShow;
import com.valnoza.driverclient.util.Utils;

/**
 * 应用入口：初始化全局 Context 与提示库，数据库在首次使用时打开
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        SmartShow.init(this);
    }
}
