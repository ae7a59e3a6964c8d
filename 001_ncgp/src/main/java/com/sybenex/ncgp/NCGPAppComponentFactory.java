package com.sybenex.ncgp;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Every component the system creates goes through NCGP.Init instead of the default factory; the
 * superclass implementations are never called.
 */
public class NCGPAppComponentFactory extends AppComponentFactory {

    static {
        // Runs once when the class is initialized, so the library is loaded before any instantiate
        // method can run.
        System.loadLibrary("ncgp");
    }

    @Override
    public Activity instantiateActivity(ClassLoader cl, String className, Intent intent) {
        // The result is cast unchecked: an object of another type throws ClassCastException, and
        // null is returned as is.
        return (Activity)NCGP.Init(new Object[] { cl, className, intent });
    }

    @Override
    public Application instantiateApplication(ClassLoader cl, String className) {
        return (Application)NCGP.Init(new Object[] { cl, className });
    }

    @Override
    public ClassLoader instantiateClassLoader(ClassLoader cl, ApplicationInfo aInfo) {
        // The argument array holds ApplicationInfo here instead of a class name.
        return (ClassLoader)NCGP.Init(new Object[] { cl, aInfo });
    }

    @Override
    public ContentProvider instantiateProvider(ClassLoader cl, String className) {
        return (ContentProvider)NCGP.Init(new Object[] { cl, className });
    }

    @Override
    public BroadcastReceiver instantiateReceiver(ClassLoader cl, String className, Intent intent) {
        return (BroadcastReceiver)NCGP.Init(new Object[] { cl, className, intent });
    }

    @Override
    public Service instantiateService(ClassLoader cl, String className, Intent intent) {
        return (Service)NCGP.Init(new Object[] { cl, className, intent });
    }
}
