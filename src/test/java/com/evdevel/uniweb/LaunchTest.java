/*
 * Checks how UniWebActivity starts and runs under Robolectric: what a launcher start keeps and
 * builds, how a repeated create ends itself, which lifecycle calls reach FTGameSdk's LifeCycle,
 * and how a horizontal page is handed to HorizontalWebActivity. Launch.start clears FTStart's
 * statics before each start it makes. Activities built straight through Robolectric keep whatever
 * an earlier launch left there.
 */
package com.evdevel.uniweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.dallevan.FTStart;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchKeepsDataReadsIdsAndLaysHiddenWebViewOverGame() {
        // The ids are set before the launch so that onCreate, holding the permission Launch.app
        // grants, can read them.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");

        UniWebActivity activity = Launch.app("uniweb://open?room=7");

        // The launch intent's data URI is kept as text in FTStart.pullupInfo.
        assertEquals("uniweb://open?room=7", FTStart.pullupInfo);
        assertFalse(activity.isFinishing());
        assertEquals("356938035643809", activity.getImei());
        assertEquals("460001234567890", activity.getImsi());
        WebView web = Launch.webView(activity);
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, Launch.progressBar(activity).getVisibility());
        assertEquals(5, Launch.progressBar(activity).getLayoutParams().height);
        // An exact list: a normal start forwards these three calls in this order and nothing else.
        assertEquals(List.of("lifeCycle onCreate", "lifeCycle onStart", "lifeCycle onResume"), Launch.sdk());
    }

    @Test
    public void broughtToFrontCreateIsRepeatAndFinishes() {
        Intent intent = Launch.launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        UniWebActivity activity = Launch.start(intent).get();

        assertTrue(FTStart.mRepeatCreate);
        assertTrue(activity.isFinishing());
        assertTrue(Launch.logs("FTStart").containsAll(
                List.of("onStart is repeat activity!", "onResume is repeat activity!")));

        // A real launch fills pullupInfo first; the duplicate is built without Launch.start, so
        // the statics are not cleared, and it still finishes while leaving the first launch's data
        // in place.
        Launch.app("uniweb://open?room=7");
        UniWebActivity duplicate = Robolectric.buildActivity(UniWebActivity.class, intent).setup().get();
        assertTrue(FTStart.mRepeatCreate);
        assertTrue(duplicate.isFinishing());
        assertEquals("uniweb://open?room=7", FTStart.pullupInfo);
    }

    @Test
    public void lifecycleReachesSdk() {
        ActivityController<UniWebActivity> controller = Launch.start(Launch.launcherIntent());
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        controller.configurationChange(landscape);
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        // Unlike the file-chooser results, request code 7 is forwarded as onActivityResult 7.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume()
                .pause().stop().destroy();

        // containsAll checks that each call arrived, not their order or count.
        assertTrue(Launch.sdk().containsAll(List.of("lifeCycle onConfigurationChanged",
                "lifeCycle onNewIntent", "lifeCycle onActivityResult 7", "lifeCycle onPause",
                "lifeCycle onSaveInstanceState", "lifeCycle onStop", "lifeCycle onRestart",
                "lifeCycle onDestroy")));
    }

    @Test
    public void horizontalPageOpensHorizontalWebActivity() {
        UniWebActivity activity = Launch.app(null);

        // With the last argument true the page goes to a new HorizontalWebActivity instead, and
        // the overlay stays GONE even though visible was true.
        activity.updateWebView("http://localhost/h", false, true, 0, 0, 0, 0, true);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HorizontalWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, Launch.webView(activity).getVisibility());
        // The recorded intent is started by hand, since Robolectric does not start activities on
        // its own.
        HorizontalWebActivity horizontal =
                Robolectric.buildActivity(HorizontalWebActivity.class, started).setup().get();
        ViewGroup content = horizontal.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("http://localhost/h", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
