/*
 * Checks the game SDK bridge: each UniWebActivity call reaches FTGameSdk, and the SDK's answers
 * come back to the game as messages under the "Unity" log tag. Most flows need SDKinit first, and
 * setRole also needs a confirmed login; logIn() does both and presses the dialog's Log in button.
 * What FTGameSdk itself logs is filtered by prefix through sdkCalls.
 */
package com.evdevel.uniweb;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import cn.dallevan.FTGameSdk;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private UniWebActivity activity;

    @Before
    public void launch() {
        activity = Launch.app(null);
    }

    private String lastUnity() {
        List<String> messages = Launch.unity();
        // Null when nothing has reached the game yet.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private List<String> sdkCalls(String prefix) {
        // A prefix filter, so "show" matches both showCustomerService and showUserSurvey.
        return Launch.sdk().stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
    }

    private void logIn() {
        activity.SDKinit();
        activity.SDKlogin();
        Launch.press(BUTTON_POSITIVE, "Log in");
    }

    @Test
    public void initAnswersSuccessOrFailure() {
        activity.SDKinit();
        assertEquals("MessageObj MessageInitSuc \"\"", lastUnity());

        // Clearing the meta-data in the package manager's own record makes the channel id lookup
        // come back empty, which FTGameSdk.init answers with its failure event.
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        info.metaData = null;
        activity.SDKinit();
        assertTrue(lastUnity().startsWith("MessageObj MessageInitFail \"init failed"));
    }

    @Test
    public void loginAnswersTokenOrFailure() {
        activity.SDKlogin();
        assertTrue("login before init reaches nothing", Launch.unity().isEmpty());

        logIn();
        // The token is a random UUID: 36 characters of hex digits and dashes.
        assertTrue(lastUnity().matches("MessageObj MessageLoginSuc \"[0-9a-f-]{36}\""));

        activity.SDKlogin();
        Launch.press(BUTTON_NEGATIVE, "Cancel");
        assertEquals("MessageObj MessageLoginFail \"login cancelled\"", lastUnity());
    }

    @Test
    public void logoutTellsUnityAndStopsRoleData() {
        logIn();
        activity.logout();
        assertEquals("MessageObj MessageLogoutCalback \"\"", lastUnity());

        activity.setRole(2, "r1", "Hero", "5", "c1", "Channel", 1700000000);
        // Logging out also stops setRole from reaching the SDK, though init still holds.
        assertTrue(sdkCalls("setRoleData").isEmpty());
    }

    @Test
    public void roleDataIsSentOnlyAfterLoginWithItsOpportunity() {
        activity.SDKinit();
        activity.setRole(1, "r1", "Hero", "5", "c1", "Channel", 1700000000);
        assertTrue(sdkCalls("setRoleData").isEmpty());

        logIn();
        String[] opportunities = {"createRole", "enterGame", "updates", "exitGame"};
        // Each pass adds one setRoleData call; types 1 to 4 map in order to createRole, enterGame,
        // updates and exitGame, e.g. type 2 sends opportunityType=enterGame, while type 5 sends no
        // opportunityType= text at all.
        for (int type = 1; type <= 5; type++) {
            activity.setRole(type, "r1", "Hero", "5", "c1", "Channel", 1700000000);
            List<String> calls = sdkCalls("setRoleData");
            String sent = calls.get(calls.size() - 1);
            assertEquals(type, calls.size());
            assertTrue(sent.contains("roleId=r1, roleName=Hero, roleLevel=5"));
            assertTrue(sent.contains("roleCreateTime=1700000000"));
            assertEquals(type <= 4, sent.contains("opportunityType=" + (type <= 4 ? opportunities[type - 1] : "")));
        }
    }

    @Test
    public void payAnswersUnpaidPaidOrTheException() {
        activity.pay("o-1", "p1", "Gems", "60 gems", "http://localhost/cb", "600");
        // Before init, the SDK's exception message goes to the game as the pay failure text.
        assertEquals("MessageObj MessagePayFail \"FTGameSdk: init has not succeeded\"", lastUnity());

        activity.SDKinit();
        activity.pay("o-1", "p1", "Gems", "60 gems", "http://localhost/cb", "600");
        String sent = sdkCalls("pay").get(0);
        // The order id o-1 travels as payCallbackParams; without setPaid the SDK answers unpaid.
        assertTrue(sent.contains("amount=600") && sent.contains("payCallbackParams=o-1"));
        assertTrue(sent.contains("payProductID=p1") && sent.contains("payCallbackURL=http://localhost/cb"));
        assertEquals("MessageObj MessagePayFail \"unpaid: billing is not available\"", lastUnity());

        FTGameSdk.setPaid(true);
        // Paid is reset in finally so later code in this JVM sees billing unpaid even if pay
        // throws.
        try {
            activity.pay("o-2", "p1", "Gems", "60 gems", "http://localhost/cb", "600");
        } finally {
            FTGameSdk.setPaid(false);
        }
        // The paid answer is DS followed by the cpOrderId the activity sent; the pattern expects
        // digits, so that id is not o-2, which travels as payCallbackParams.
        assertTrue(lastUnity().matches("MessageObj MessagePaySuc \"DS\\d+\""));
    }

    @Test
    @SuppressWarnings("removal")
    public void exitCancelGoesOnAndExitEndsTheProcess() {
        activity.SDKinit();
        activity.exit();
        Launch.press(BUTTON_NEGATIVE, "Cancel");
        assertFalse(activity.isFinishing());

        // backSure leads to the same exit dialog.
        activity.backSure();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so this security manager turns the exit check into
        // an exception carrying the status; its empty checkPermission lets every other check pass,
        // including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Launch.press(BUTTON_POSITIVE, "Exit");
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Since the exit call threw, the activity must have finished before it asked for exit 0.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceSurveyAndQuitReachSdk() {
        activity.showCustomerService();
        activity.showUserSurvey();
        activity.quitGame();

        // quitGame reaches the SDK as a second showUserSurvey call, with empty params each time.
        assertEquals(List.of("showCustomerService {}", "showUserSurvey {}", "showUserSurvey {}"), sdkCalls("show"));
    }

    @Test
    public void channelIdComesFromManifest() {
        // The id comes from the application's FT_CHANNEL_ID meta-data.
        assertEquals("10001", activity.getChannelId());
    }
}
