package com.evdevel.uniweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.dallevan.FTStart;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, from the manifest's launcher intent, and reads what it sent. */
final class Launch {

    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UniWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A fresh process's start: FTStart's process statics are cleared first. */
    static ActivityController<UniWebActivity> start(Intent intent) {
        FTStart.pullupInfo = null;
        FTStart.mRepeatCreate = false;
        return Robolectric.buildActivity(UniWebActivity.class, intent).setup();
    }

    /** The start of an app whose phone-state permission was granted, as its target SDK has it at install. */
    static UniWebActivity app(String launchData) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = launcherIntent();
        if (launchData != null) {
            intent.setData(Uri.parse(launchData));
        }
        return start(intent).get();
    }

    /** The FrameLayout that onCreate lays over the game: the WebView, then the progress bar. */
    static ViewGroup overlay(UniWebActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    static WebView webView(UniWebActivity activity) {
        return (WebView) overlay(activity).getChildAt(0);
    }

    static ProgressBar progressBar(UniWebActivity activity) {
        return (ProgressBar) overlay(activity).getChildAt(1);
    }

    /** Presses the button of the SDK's latest dialog, checking its label. */
    static void press(int which, String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the game's scripts, as the Unity stand-in logs it. */
    static List<String> unity() {
        return logs("Unity");
    }

    /** What the SDK stand-in was given. */
    static List<String> sdk() {
        return logs("FTGameSdk");
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
