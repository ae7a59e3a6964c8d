package com.sybenex.ncgp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class NCGPMultiDexApplication extends MultiDexApplication {
	static {
		// Loaded when the class loads, so the native methods below are bound before any call.
		System.loadLibrary("ncgp");
	}

	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        // Called after MultiDex.install so classes in secondary dex files are loadable.
        Init(this, base);
    }

	@Override
	public void onCreate() {
		// The application is only created once the native loader succeeds.
		if (Load()) {
			super.onCreate();
		}
    }

	public static native boolean Load();
	public static native String LoadS(String apkFullPath);

	public static native boolean Init(Application application, Context base);
}
