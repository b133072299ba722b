/*
 * Drives UniWebActivity's public methods under Robolectric and checks what they leave in the
 * views, the started intents, the clipboard and the logs. Before each test, launch() starts the
 * app from the launcher intent with phone-state permission granted. It then picks out the overlay
 * WebView and the chrome client the activity gave it, which the tests call directly as WebView
 * would. Messages to the game are read back from the "Unity" log tag and SDK calls from the
 * "FTGameSdk" tag, both through Launch.
 */
package com.evdevel.uniweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    private UniWebActivity activity;
    private WebView web;
    private WebChromeClient chrome;

    @Before
    public void launch() {
        activity = Launch.app(null);
        web = Launch.webView(activity);
        // The client is read from the shadow, which records the one the activity set, so progress
        // and file-chooser callbacks can be fired by hand.
        chrome = shadowOf(web).getWebChromeClient();
    }

    @Test
    public void overlayLoadsPlacesShowsAndHidesThePage() {
        ShadowWebView shadow = shadowOf(web);
        // Arguments run URL, load flag, visible, left, top, right and bottom margins, then
        // horizontal; with nothing loaded yet, this call loads its URL even though the load flag
        // is false.
        activity.updateWebView("http://localhost/a", false, true, 10, 20, 30, 40, false);
        assertEquals("http://localhost/a", shadow.getLastLoadedUrl());
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 30, 40},
                new int[]{margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin});
        assertEquals(View.VISIBLE, web.getVisibility());

        // Once a page is loaded, a new URL with the load flag false is ignored; only with true
        // does b replace a.
        activity.updateWebView("http://localhost/b", false, true, 10, 20, 30, 40, false);
        assertEquals("http://localhost/a", shadow.getLastLoadedUrl());
        activity.updateWebView("http://localhost/b", true, true, 10, 20, 30, 40, false);
        assertEquals("http://localhost/b", shadow.getLastLoadedUrl());
        // A null URL loads nothing even with the flag true, while visible false hides the view.
        activity.updateWebView(null, true, false, 10, 20, 30, 40, false);
        assertEquals("http://localhost/b", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());

        activity.makeTransparentWebViewBackground();
        assertEquals(Color.TRANSPARENT, shadow.getBackgroundColor());

        // Progress below 100 shows the bar at that value, e.g. 50 gives VISIBLE at 50; reaching
        // 100 hides it again.
        ProgressBar bar = Launch.progressBar(activity);
        chrome.onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fileChooserHandsThePickBackAndRefusesASecondRequest() throws Exception {
        List<Uri[]> picked = new ArrayList<>();
        // A second request made while the first is still waiting is refused with false.
        assertTrue(chrome.onShowFileChooser(web, picked::add, null));
        assertFalse(chrome.onShowFileChooser(web, picked::add, null));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent content = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Uri image = Uri.parse("content://media/external/images/1");
        // Delivering the result through the shadow runs the activity's onActivityResult, which
        // hands the picked URI back as a one-element array.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get(0));

        // A third request is accepted now that the first was answered, then cancelled with no
        // data, so its callback gets null rather than an empty array; reusing the first request's
        // code means the test expects every chooser request to share one code.
        chrome.onShowFileChooser(web, picked::add, null);
        shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(1));

        // The ignored callback would add Uri.EMPTY to legacyPicked, so a final list holding only
        // the image shows it was never called.
        List<Uri> legacyPicked = new ArrayList<>();
        ValueCallback<Uri> ignored = uri -> legacyPicked.add(Uri.EMPTY);
        // The older openFileChooser overloads are called by reflection on the client's class; the
        // two-argument one with an accept type starts request code 1, and the one-argument call
        // after it starts nothing more.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class)
                .invoke(chrome, (ValueCallback<Uri>) legacyPicked::add, "image/*");
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, ignored);
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(List.of(image), legacyPicked);
        // None of these file-chooser results, including the cancel passed straight to
        // onActivityResult, is forwarded to the SDK lifecycle.
        assertTrue(Launch.sdk().stream().noneMatch(call -> call.startsWith("lifeCycle onActivityResult")));
    }

    @Test
    public void deviceIdsWaitForTheRequestedGrantAndDeviceInfoIsGiven() {
        TelephonyManager tm = (TelephonyManager) activity.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        shadowOf(activity.getApplication()).denyPermissions(permissions);
        shadowOf(tm).setReadPhoneStatePermission(false);

        // Launch.start clears the FTStart statics, so this second launch is not treated as a
        // repeat of the one from launch().
        activity = Launch.start(Launch.launcherIntent()).get();
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("", activity.getImei());
        assertEquals("", activity.getImsi());
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        shadowOf(tm).setReadPhoneStatePermission(true);
        // A DENIED result leaves the ids empty even though the permission is now held; only a
        // GRANTED result for request 100 makes the activity read them.
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", activity.getImei());
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("356938035643809", activity.getImei());
        assertEquals("460001234567890", activity.getImsi());

        assertTrue(activity.getScreen().matches("[1-9]\\d*X[1-9]\\d*"));
        // Each byte becomes two lowercase hex digits, keeping the leading zero: 0x0A gives 0a and
        // 0xFF gives ff.
        assertEquals("0aff", UniWebActivity.byte2hex(new byte[]{0x0A, (byte) 0xFF}));
        assertTrue(activity.getLocalMacAddressFromIp().matches("[0-9a-f]*"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryIsTheDisplayName() {
        assertEquals("France", activity.getCountryZipCode());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        activity.onClickCopy("abc");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void notifyAndTheBackKeyReachUnity() {
        // Each message to the game is logged as object, method and argument in quotes; the back
        // key's down and up together produce one message with an empty argument.
        activity.NotifyMsg("hi");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of("MessageObj MessageFromAndroid \"hi\"", "MessageObj MessagBackClick \"\""), Launch.unity());
        assertTrue("the default back handling finishes the activity", activity.isFinishing());
    }
}
