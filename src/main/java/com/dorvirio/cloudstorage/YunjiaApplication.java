/*
 * Starts X5 web engine initialization when the application process is created and records in a
 * static flag whether the engine view failed to load.
 */
package com.dorvirio.cloudstorage;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class YunjiaApplication extends Application {
    // x5内核加载失败时为true

    public static boolean isNeedCheckX5 = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // x5内核初始化接口
        Log.e("YunjiaApplication", "YunjiaApplication");
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.e("onCoreInitFinished", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                Log.e("111111111", "onViewInitFinished  is  " + x5Loaded);

                isNeedCheckX5 = x5Loaded ? false : true;
            }
        };
        // Lets the engine core download over mobile data as well as Wi-Fi; this is set before
        // initX5Environment runs.
        QbSdk.setDownloadWithoutWifi(true);
        // Returns before loading finishes; the callbacks above report the result later, so
        // isNeedCheckX5 stays false until then.
        QbSdk.initX5Environment(this, cb);
    }

}
