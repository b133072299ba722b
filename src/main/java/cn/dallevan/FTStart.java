/*
 * Keeps launch state for the host activity across its lifecycle hooks. onCreate stores the launch
 * intent's data string once per process in pullupInfo. When the intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, onCreate sets mRepeatCreate and finishes the activity. Every
 * later hook only logs and returns when mRepeatCreate is set, and otherwise does nothing;
 * onConfigurationChanged and onSaveInstanceState are empty.
 */
package cn.dallevan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**  
 * sdk启动流程类
 */
public class FTStart {
	private final static String TAG = "FTStart";
    /**
     * Static, so it outlives each activity instance. Only an onCreate that finds it null fills it,
     * and it stays null when the launching intent has no data URI, so the next onCreate reads the
     * intent again.
     */
    public static String pullupInfo = null;

	public static void onCreate(Activity activity) {
        if(pullupInfo == null) {
            Intent intent = activity.getIntent();
            pullupInfo = intent.getDataString();
            Log.d(TAG, "gameCenter getDataString:" + pullupInfo);
        }

        // A bitwise test of the intent flags: any nonzero result means the activity was relaunched
        // by bringing an existing task to the front. This instance is then finished.
        if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;

            activity.finish();
        }
    }

	public static void onConfigurationChanged(Activity activity,
			Configuration newConfig) {
	}

	public static void onSaveInstanceState(Activity activity, Bundle outState) {
	}

    /**
     * Static and shared by every instance. The code here only ever sets it to true, so once one
     * instance is finished as a repeat, each later hook call in the process takes the logging
     * branch.
     */
    public static boolean mRepeatCreate = false;

    public static void onStart(Activity activity) {
        if(mRepeatCreate) {
            Log.d(TAG, "onStart is repeat activity!");
            return;
        }
    }

    public static void onRestart(Activity activity) {
        if(mRepeatCreate) {
            Log.d(TAG, "onRestart is repeat activity!");
            return;
        }
    }

    public static void onResume(Activity activity) {
        if(mRepeatCreate) {
            Log.d(TAG, "onResume is repeat activity!");
            return;
        }
    }

    public static void onPause(Activity activity) {
        if(mRepeatCreate) {
            Log.d(TAG, "onPause is repeat activity!");
            return;
        }
    }

    public static void onStop(Activity activity) {
        if(mRepeatCreate) {
            Log.d(TAG, "onStop is repeat activity!");
            return;
        }
    }

    public static void onDestroy(Activity activity) {
        if(mRepeatCreate) {
            Log.d(TAG, "onDestroy is repeat activity!");
            return;
        }
    }

	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
        if(mRepeatCreate) {
            Log.d(TAG, "onActivityResult is repeat activity!");
            return;
        }
	}

	public static void onNewIntent(Activity activity, Intent intent) {
        if(mRepeatCreate) {
            Log.d(TAG, "onNewIntent is repeat activity!");
            return;
        }
	}

}
