package cn.dallevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.event.SDKEventReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game SDK, a sign-in and billing service that can't be had here. It answers
 * through the registered receivers' {@link Subscribe} methods: 1 init succeeded, 2 init failed,
 * 3 login succeeded, 4 login failed, 5 logged out, 6 paid, 7 pay failed, 8 exit confirmed,
 * 9 exit cancelled. Login and exit ask with a plain dialog; billing answers unpaid unless a test's
 * own call to {@link #setPaid} says otherwise. What else it is given is logged under "FTGameSdk".
 */
public class FTGameSdk {
    private static final String TAG = "FTGameSdk";
    /** The application meta-data entry that holds the channel id. */
    private static final String CHANNEL_KEY = "FT_CHANNEL_ID";
    /** One receiver per receiver class: a later activity's receivers replace an earlier one's. */
    private static final Map<Class<?>, SDKEventReceiver> receivers = new LinkedHashMap<>();
    private static final LifeCycle lifeCycle = new LifeCycle();
    /** The application that init succeeded for. */
    private static Context initializedApp;
    private static boolean paid;

    public static void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.put(receiver.getClass(), receiver);
    }

    /** For a test's own call only: whether billing answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static String getChannelId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object id = meta == null ? null : meta.get(CHANNEL_KEY);
            return id == null ? "" : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void init(Activity activity, SDKParams params) {
        if (getChannelId(activity).isEmpty()) {
            send(2, "init failed: the app has no " + CHANNEL_KEY + " meta-data");
            return;
        }
        initializedApp = activity.getApplicationContext();
        send(1, null);
    }

    public static void login(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit(activity);
        SDKParams account = new SDKParams();
        account.put("token", UUID.randomUUID().toString());
        ask(activity, "Log in to the game?", "Log in", 3, account, 4, "login cancelled");
    }

    public static void logout(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit(activity);
        send(5, null);
    }

    public static void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit(activity);
        Log.i(TAG, "setRoleData " + params);
    }

    public static void pay(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit(activity);
        Log.i(TAG, "pay " + params);
        SDKParams answer = new SDKParams();
        if (paid) {
            answer.put("dsOrderId", "DS" + params.get("cpOrderId", ""));
            send(6, answer);
        } else {
            answer.put("payFailedMsg", "unpaid: billing is not available");
            send(7, answer);
        }
    }

    public static void exit(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit(activity);
        ask(activity, "Exit the game?", "Exit", 8, null, 9, null);
    }

    public static void showCustomerService(Activity activity, SDKParams params) {
        Log.i(TAG, "showCustomerService " + params);
    }

    public static void showUserSurvey(Activity activity, SDKParams params) {
        Log.i(TAG, "showUserSurvey " + params);
    }

    public static LifeCycle lifeCycle() {
        return lifeCycle;
    }

    private static void checkInit(Activity activity) throws IllegalAccessException {
        if (initializedApp != activity.getApplicationContext()) {
            throw new IllegalAccessException("FTGameSdk: init has not succeeded");
        }
    }

    private static void ask(Activity activity, String question, String yes,
                            int yesEvent, Object yesValue, int noEvent, Object noValue) {
        new AlertDialog.Builder(activity).setMessage(question).setCancelable(false)
                .setPositiveButton(yes, (dialog, which) -> send(yesEvent, yesValue))
                .setNegativeButton("Cancel", (dialog, which) -> send(noEvent, noValue))
                .show();
    }

    /** Calls each registered receiver's method for the event, with the value if it takes one. */
    private static void send(int event, Object value) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers.values())) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{value});
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException
                            ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The activity lifecycle as the SDK hears it: each call is logged. */
    public static class LifeCycle {
        public void onCreate(Activity activity) { log("onCreate"); }
        public void onStart(Activity activity) { log("onStart"); }
        public void onRestart(Activity activity) { log("onRestart"); }
        public void onResume(Activity activity) { log("onResume"); }
        public void onPause(Activity activity) { log("onPause"); }
        public void onStop(Activity activity) { log("onStop"); }
        public void onDestroy(Activity activity) { log("onDestroy"); }
        public void onConfigurationChanged(Activity activity, Configuration newConfig) { log("onConfigurationChanged"); }
        public void onNewIntent(Activity activity, Intent intent) { log("onNewIntent"); }
        public void onSaveInstanceState(Activity activity, Bundle outState) { log("onSaveInstanceState"); }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            log("onActivityResult " + requestCode);
        }

        private void log(String call) {
            Log.i(TAG, "lifeCycle " + call);
        }
    }
}
