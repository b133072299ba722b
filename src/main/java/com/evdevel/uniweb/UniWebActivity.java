/*
 * Activity that sits on top of the Unity player and links it to FTGameSdk and an overlay WebView.
 * Public methods such as SDKinit, SDKlogin, pay, setRole and exit call the SDK, mostly from
 * runnables posted to the UI thread. Results come back through four SDKEventReceiver fields
 * registered in onCreate, and each handler forwards them to the Unity object "MessageObj" with
 * UnitySendMessage. Each lifecycle override calls FTStart first, then super, then the SDK
 * lifecycle hook. isLogined, set by the login and logout handlers, gates setRole, and the static
 * imei and imsi are filled by setInfo once READ_PHONE_STATE is granted.
 */
package com.evdevel.uniweb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.dallevan.FTGameSdk;
import cn.dallevan.FTStart;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.event.SDKEventReceiver;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class UniWebActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static reference to the most recent instance, set in onCreate; it stays null until an
     * instance is created.
     */
    public static Activity mCurrentActivty = null;
    /**
     * Static, and empty until setInfo runs with the permission granted; setInfo replaces a null
     * from the telephony service with "".
     */
    public static String imei = "";
    public static String imsi = "";
    private WebView mWebView;
    /**
     * Becomes true after the first URL load in updateWebView. After that, a URL is loaded only
     * when loadRequested is true.
     */
    private boolean mInitialLoad;
    /**
     * The last margins applied, so updateWebView replaces the layout params only when one of the
     * four values changes.
     */
    private int mLeftMargin;
    private int mTopMargin;
    private int mRightMargin;
    private int mBottomMargin;
    private ProgressBar mProgress;
    /**
     * Request code passed with the READ_PHONE_STATE request. onRequestPermissionsResult does not
     * compare against it.
     */
    public int REQUEST_READ_PHONE_STATE = 100;

    /**
     * Each handler posts to the UI thread before calling UnitySendMessage. Values read from
     * SDKParams use "" as the given default when a key is absent.
     */
    private SDKEventReceiver payEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 6)
        private void onPaySucc(final SDKParams params) {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String dsOrderId = params.get("dsOrderId", "");
                    UnityPlayer.UnitySendMessage("MessageObj", "MessagePaySuc", dsOrderId);
                }
            });
        }

        @Subscribe(event = 7)
        private void onPayFailed(SDKParams params) {

            // Read before posting, so the runnable captures a final String rather than the params
            // object.
            final String errorMsg = params.get("payFailedMsg", "");
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    UnityPlayer.UnitySendMessage("MessageObj", "MessagePayFail", errorMsg);

                }
            });
        }

    };
    private SDKEventReceiver initEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("MessageObj", "MessageInitSuc", "");
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String desc) {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("MessageObj", "MessageInitFail", desc);
                }
            });
        }

    };
    /**
     * Written only inside UI-thread runnables by the login-success and logout handlers. setRole
     * reads it and does nothing while it is false.
     */
    private boolean isLogined = false;

    private SDKEventReceiver accountEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 3)
        private void onLoginSucc(final SDKParams params) {
            UniWebActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Set before the token is forwarded, so a setRole that Unity triggers in reply
                    // already sees the logged-in state.
                    isLogined = true;
                    String token = params.get("token", "");
                    UnityPlayer.UnitySendMessage("MessageObj", "MessageLoginSuc", token);
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginFailed(final String desc) {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("MessageObj", "MessageLoginFail", desc);
                }
            });
        }

        @Subscribe(event = 5)
        private void onLogout() {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLogined = false;
                    UnityPlayer.UnitySendMessage("MessageObj", "MessageLogoutCalback", "");
                }
            });
        }
    };

    private SDKEventReceiver exitEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 8)
        private void onExitConfirmed() {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish is followed by System.exit(0), which ends the whole process,
                    // including the Unity player.
                    UniWebActivity.this.finish();
                    System.exit(0);
                }
            });

        }

        @Subscribe(event = 9)
        private void onExitCanceled() {
            UniWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so index 0 is READ_PHONE_STATE. An empty array, as on
        // an interrupted request, leaves imei and imsi unset.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setInfo();
        }

    }

    public String getChannelId() {
        return FTGameSdk.getChannelId(this);
    }

    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super so pullupInfo and mRepeatCreate are set before any other hook. finish
        // does not stop this method, so the rest of setup still runs on a repeated instance.
        FTStart.onCreate(this);
        super.onCreate(savedInstanceState);
        // The receivers are registered here, before any public SDK method such as SDKinit or
        // SDKlogin can be called, so their result events have a handler.
        FTGameSdk.registerSDKEventReceiver(initEventReceiver);
        FTGameSdk.registerSDKEventReceiver(accountEventReceiver);
        FTGameSdk.registerSDKEventReceiver(payEventReceiver);
        FTGameSdk.registerSDKEventReceiver(exitEventReceiver);

        mCurrentActivty = this;
        mWebView = new WebView(this);
        FrameLayout layout = new FrameLayout(this);
        // addContentView adds the layout over the existing Unity content, so the WebView and
        // progress bar overlay the game view rather than replacing it.
        this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY));
        // Runtime permissions exist only from Android M. On older versions the permission is
        // granted at install, so setInfo can read the identifiers at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            } else {
                setInfo();
            }
        } else {
            setInfo();
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to an external browser.
        mWebView.setWebViewClient(new WebViewClient() );
        setInfo();
        // A horizontal bar 5 pixels high across the top of the overlay. A max of 100 matches the 0
        // to 100 range that onProgressChanged reports.
        mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 5));
        mProgress.setMax(100);
        mProgress.setVisibility(View.GONE);

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar at 40 of 100, and reaching 100 hides it
                // again until the next page load starts.
                if (newProgress < 100) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(newProgress);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    UniWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false while a callback is still pending tells the WebView that no
                // chooser was opened for this request.
                if (mFilePathCallback != null) {
                    return false;
                }

                // Kept until onActivityResult delivers the FILECHOOSER_RESULTCODE result and then
                // clears it, which lets the next request through.
                mFilePathCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });

        // Starts hidden. Only updateWebView with visibility true shows it.
        mWebView.setVisibility(View.GONE);
        FTGameSdk.lifeCycle().onCreate(this);
    }

    @Override
    protected void onStart() {
        // The same order holds in every lifecycle override: FTStart's hook, then the framework's
        // super call, then the SDK's lifecycle hook.
        FTStart.onStart(this);
        super.onStart();
        FTGameSdk.lifeCycle().onStart(this);
    }

    @Override
    protected void onRestart() {
        FTStart.onRestart(this);
        super.onRestart();
        FTGameSdk.lifeCycle().onRestart(this);

    }

    @Override
    protected void onResume() {
        FTStart.onResume(this);
        super.onResume();
        FTGameSdk.lifeCycle().onResume(this);
    }

    @Override
    protected void onPause() {
        FTStart.onPause(this);
        super.onPause();
        FTGameSdk.lifeCycle().onPause(this);
    }

    @Override
    protected void onStop() {
        FTStart.onStop(this);
        super.onStop();
        FTGameSdk.lifeCycle().onStop(this);
    }

    @Override
    protected void onDestroy() {
        FTStart.onDestroy(this);
        super.onDestroy();
        FTGameSdk.lifeCycle().onDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FTStart.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        FTGameSdk.lifeCycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FTStart.onNewIntent(this, intent);
        super.onNewIntent(intent);
        FTGameSdk.lifeCycle().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FTStart.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
        FTGameSdk.lifeCycle().onSaveInstanceState(this, outState);
    }

    /**
     * Reads nothing until READ_PHONE_STATE is granted. Null identifiers become "", so getImei and
     * getImsi return an empty string rather than null.
     */
    public void setInfo() {
        // Returns without touching imei or imsi when the permission is missing, so the earlier
        // values, "" at first, remain.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        imei = telephonyManager.getDeviceId();
        imsi = telephonyManager.getSubscriberId();
        System.out.println("imei" + imei);
        if (imei == null) {
            imei = "";
        }
        if (imsi == null) {
            imsi = "";
        }
    }

    public String getImei() {

        return imei;
    }

    /**
     * Width first, then height, in pixels of the default display, such as "1080X1920" for a
     * portrait 1080 by 1920 screen.
     */
    public String getScreen() {
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();

        return width + "X" + height;
    }

    public String getImsi() {

        return imsi;
    }

    public String getOsVersion() {

        return Build.VERSION.RELEASE;
    }

    public String getModel() {

        return Build.BRAND;
    }

    /**
     * May be called from any thread; every view change is posted to the UI thread. A URL loads
     * when it is non-null and either loadRequested is true or nothing has loaded yet. For example,
     * a first call with loadRequested false still loads, and a repeat with the same arguments does
     * not. With horizontal true, the URL opens in HorizontalWebActivity instead, and margin and
     * visibility changes are skipped.
     */
    public void updateWebView(final String lastRequestedUrl, boolean loadRequested, final boolean visibility, int leftMargin, int topMargin, int rightMargin, int bottomMargin, final boolean horizontal) {
        Log.d("tag", "updateWebView");

        if (lastRequestedUrl != null && (loadRequested || !mInitialLoad)) {
            if (!horizontal) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(lastRequestedUrl);
                    }
                });
            } else {
                horizontalLoadUrl(lastRequestedUrl);
            }
            // Set on the calling thread at once, before the posted load has run, so a quick second
            // call does not load the URL again.
            mInitialLoad = true;
        }
        // The fields are updated on the caller's thread and read inside the runnable when it runs,
        // so the margins from the latest call are the ones applied.
        if (!horizontal && (leftMargin != mLeftMargin || topMargin != mTopMargin || rightMargin != mRightMargin || bottomMargin != mBottomMargin)) {

            mLeftMargin = leftMargin;
            mTopMargin = topMargin;
            mRightMargin = rightMargin;
            mBottomMargin = bottomMargin;

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);
                    params.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
                    mWebView.setLayoutParams(params);
                }
            });
        }
        // Posts only when the requested state differs from the current one. The WebView takes
        // focus when shown so that key input reaches it.
        if (visibility != (mWebView.getVisibility() == View.VISIBLE) && !horizontal) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (visibility) {
                        mWebView.setVisibility(View.VISIBLE);
                        mWebView.requestFocus();
                    } else {
                        mWebView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public String pollWebViewMessage() {
        return "";
    }

    @SuppressWarnings("deprecation")
    public void makeTransparentWebViewBackground() {
        // Fully transparent, so the content beneath shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The URL travels in the intent extras under the key "url".
     */
    private void horizontalLoadUrl(String url) {
        Intent intent = new Intent(this, HorizontalWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //选择照片到webview
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Returns the country's display name in the default locale's language, not a numeric code. For
     * example, country "US" yields "United States" in an English locale, and an empty country code
     * yields "".
     */
    public String getCountryZipCode() {
        Locale locale = getResources().getConfiguration().locale;
        String countryCode = locale.getCountry();
        Locale loc = new Locale("", countryCode);
        return loc.getDisplayCountry();
    }

    /**
     * Takes the first non-loopback address from getLocalIpAddress, finds the interface that owns
     * it and hex-encodes that interface's hardware address. Any exception along the way is printed
     * and "" is returned.
     */
    public String getLocalMacAddressFromIp() {
        String macAddress = "";
        try {
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            byte[] mac = ne.getHardwareAddress();
            macAddress = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address, IPv4 or IPv6. Returns null when there is none or a SocketException occurs.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Two lowercase hex digits per byte, no separators: {0x0A, (byte) 0xFF} gives "0aff". The &
     * 0xFF drops sign extension, so byte -1 becomes "ff" and not "ffffffff". A single digit gets a
     * leading "0".
     */
    public static String byte2hex(byte[] bytes) { //二行制转字符串
        StringBuffer hs = new StringBuffer(bytes.length);
        String stmp;
        for (int n = 0; n < bytes.length; n++) {
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            if (stmp.length() == 1) {
                hs.append("0").append(stmp);
            } else {
                hs.append(stmp);
            }
        }
        return hs.toString();
    }

    /**
     * Does nothing unless a login has succeeded. type 1 to 4 map to createRole, enterGame, updates
     * and exitGame. Any other value leaves opportunityType unset, and the rest of the role data is
     * still sent.
     */
    public void setRole(int type, String roleId, String roleName, String roleLevel, String channelId, String channelName, int timeCreate) {

        if (isLogined) {
            SDKParams params = new SDKParams();
            if (type == 1) {
                System.out.println("创建角色" + type + " " + roleId);
                params.put("opportunityType", "createRole");
            } else if (type == 2) {
                params.put("opportunityType", "enterGame");
            } else if (type == 3) {
                params.put("opportunityType", "updates");
            } else if (type == 4) {
                params.put("opportunityType", "exitGame");
            }

            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("roleLevel", roleLevel);
            params.put("zoneId", "1");
            params.put("zoneName", "谁动了我的岛");
            // Converts the int to its decimal string, so 1600000000 becomes "1600000000".
            params.put("roleCreateTime", "" + timeCreate);

            params.put("gameMoney", "");

            params.put("unionName", "");

            params.put("roleUnionId", "0");
            params.put("roleProfessionId", "0");
            params.put("roleProfessionName", "0");

            params.put("roleGender", "无");
            params.put("rolePowerValue", "0");
            params.put("roleVipLevel", "0");

            params.put("roleUnionTitleId", "0");
            params.put("roleUnionTitleName", "无");

            params.put("roleFriendList", "无");
            // Exceptions from the SDK call are printed and the role data is dropped; nothing
            // reaches Unity.
            try {
                FTGameSdk.setRoleData(this, params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FTStart.onActivityResult(this, requestCode, resultCode, intent);
        // A file chooser result is answered here and not forwarded to the SDK lifecycle. A cancel,
        // or a missing intent, yields null. The legacy callback is checked before the array
        // callback.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                return;
            } else if (null != mFilePathCallback) {
                Uri result = intent == null || resultCode != RESULT_OK
                        ? null : intent.getData();
                // The array callback takes a one-element array; a null result is passed as null,
                // not as an empty array.
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
                return;
            }
        }
        // Requests other than the file chooser, or a chooser result with neither callback pending,
        // go on to the SDK.
        FTGameSdk.lifeCycle().onActivityResult(this, requestCode, resultCode, intent);
    }

    /**
     * Unlike login, logout and exit, this calls the SDK on the caller's thread. The outcome
     * arrives through initEventReceiver, not as a return value.
     */
    public void SDKinit() {

        try {
            FTGameSdk.init(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread. Success or failure is reported later by accountEventReceiver, which
     * also sets isLogined.
     */
    public void SDKlogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.login(UniWebActivity.this, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout() {
        runOnUiThread(new Runnable() {
            @Override

            public void run() {
                try {
                    FTGameSdk.logout(UniWebActivity.this, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Asks the SDK to exit. A confirmation reaches exitEventReceiver, which finishes the activity
     * and ends the process.
     */
    public void exit() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTGameSdk.exit(UniWebActivity.this, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void onClickCopy(String text) {

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", text);
        // Replaces whatever the primary clip held before.
        cm.setPrimaryClip(mClipData);
    }

    /**
     * proPrice must be a plain integer string such as "600", because Integer.parseInt runs before
     * the try block. orderID travels as payCallbackParams, while cpOrderId is the current time in
     * milliseconds.
     */
    public void pay(final String orderID, final String proID, final String proName, final String proDesc, final String urlCall, final String proPrice) {
        System.out.print(
                "orderid=" + orderID +
                        "  proID=" + proID +
                        "  proName=" + proName +
                        "  urlCall=" + urlCall +
                        "  proPrice=" + proPrice);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKParams params = new SDKParams();
                params.put("payProductName", proName);

                params.put("payProductID", proID);
                params.put("payProductDescribe", proDesc);

                // Makes each call's order id distinct by time, so two pays in the same millisecond
                // share one.
                params.put("cpOrderId", "" + System.currentTimeMillis());

                params.put("amount", Integer.parseInt(proPrice));

                params.put("payCallbackURL", urlCall);

                params.put("payCallbackParams", orderID);

                try {
                    // 调起充值界面
                    FTGameSdk.pay(UniWebActivity.this, params);

                } catch (IllegalAccessException e) {
                    // The failure reaches Unity with the exception's message, which may be null.
                    UnityPlayer.UnitySendMessage("MessageObj", "MessagePayFail", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage("MessageObj", "MessagePayFail", e.getMessage());
                }

            }
        });
    }

    /**
     * Forwards msg unchanged to MessageObj's MessageFromAndroid.
     */
    public void NotifyMsg(String msg) {
        UnityPlayer.UnitySendMessage("MessageObj", "MessageFromAndroid", msg);
    }

    public void showCustomerService() {
        FTGameSdk.showCustomerService(this, new SDKParams());
    }

    public void showUserSurvey() {
        FTGameSdk.showUserSurvey(this, new SDKParams());
    }

    public void quitGame() {
        FTGameSdk.showUserSurvey(this, new SDKParams());
    }

    /**
     * Makes the same SDK exit call as exit, posted to the UI thread.
     */
    public void backSure() {
        runOnUiThread(new Runnable() {
            @Override

            public void run() {
                try {
                    FTGameSdk.exit(UniWebActivity.this, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("tag", "now log");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unity is notified of the back key, and the event still falls through to default
            // handling below.
            UnityPlayer.UnitySendMessage("MessageObj", "MessagBackClick", "");
        }
        return super.onKeyDown(keyCode, event);
    }

}
