/*
 * Robolectric tests of startup wiring: the manifest's application is NCGPMultiDexApplication with
 * a base context, LoadS echoes its argument, and the loaded package's factory builds each
 * component kind as exactly the named class, returns the given class loader unchanged, and throws
 * on a name of the wrong kind.
 */
package com.sybenex.ncgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetProvider;
import android.content.SearchRecentSuggestionsProvider;
import android.service.quicksettings.TileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NCGPTest {
    /**
     * JUnit makes a new instance for each test, so these fields pick up the application
     * Robolectric set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClassLoader cl = app.getClassLoader();

    @Test
    public void hostStartsTheApplicationFromTheManifest() {
        assertEquals(NCGPMultiDexApplication.class, app.getClass());
        assertNotNull(app.getBaseContext());
    }

    @Test
    public void loadSIsAPublicNativeCallOfTheApplication() {
        assertEquals("/data/app/base.apk", NCGPMultiDexApplication.LoadS("/data/app/base.apk"));
    }

    @Test
    public void hostFactoryCreatesEachComponentThroughNCGP() {
        NCGPAppComponentFactory factory = (NCGPAppComponentFactory) app.mLoadedApk.getAppFactory();
        assertEquals(Activity.class, factory.instantiateActivity(cl, Activity.class.getName(), null).getClass());
        assertEquals(NCGPMultiDexApplication.class, factory.instantiateApplication(cl, NCGPMultiDexApplication.class.getName()).getClass());
        assertEquals(TileService.class, factory.instantiateService(cl, TileService.class.getName(), null).getClass());
        assertEquals(AppWidgetProvider.class, factory.instantiateReceiver(cl, AppWidgetProvider.class.getName(), null).getClass());
        assertEquals(SearchRecentSuggestionsProvider.class, factory.instantiateProvider(cl, SearchRecentSuggestionsProvider.class.getName()).getClass());
        // assertSame demands the very loader passed in, not just an equal one.
        assertSame(cl, factory.instantiateClassLoader(cl, app.getApplicationInfo()));
    }

    /**
     * Passes only if ClassCastException escapes, so naming an Activity when a service is asked for
     * must throw rather than return.
     */
    @Test(expected = ClassCastException.class)
    public void aNamedClassOfAnotherTypeThrows() {
        new NCGPAppComponentFactory().instantiateService(cl, Activity.class.getName(), null);
    }
}
