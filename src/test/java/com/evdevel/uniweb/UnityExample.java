package com.evdevel.uniweb;

import static android.content.DialogInterface.BUTTON_POSITIVE;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game's Unity scripts. It starts the app from the launcher intent, calls the
 * activity's public methods as the scripts do, and prints their results and what the app sends
 * to Unity. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private int seen;

    private void show(String call, Object result) {
        System.out.println("> " + call + (result == null ? "" : " = " + result));
        List<String> messages = Launch.unity();
        for (; seen < messages.size(); seen++) {
            System.out.println("  Unity <- " + messages.get(seen));
        }
    }

    @Test
    public void play() {
        UniWebActivity app = Launch.app("uniweb://open?room=7");
        show("launch, data uniweb://open?room=7", null);
        show("getChannelId()", app.getChannelId());
        app.SDKinit();
        show("SDKinit()", null);
        app.SDKlogin();
        Launch.press(BUTTON_POSITIVE, "Log in");
        show("SDKlogin(), \"Log in\" pressed", null);
        app.setRole(2, "r1", "Hero", "5", app.getChannelId(), "Channel", 1700000000);
        show("setRole(2, r1, Hero, 5, ...)", null);
        app.pay("o-1", "p1", "Gems", "60 gems", "http://localhost/cb", "600");
        System.out.println();
        show("pay(o-1, p1, Gems, 60 gems, http://localhost/cb, 600)", null);
        app.updateWebView("http://localhost/news", false, true, 0, 40, 0, 0, false);
        show("updateWebView(http://localhost/news, ..., visible)", null);
        show("getScreen()", app.getScreen());
        show("getOsVersion()", app.getOsVersion());
        show("getImei()", "\"" + app.getImei() + "\"");
        app.NotifyMsg("hello");
        show("NotifyMsg(hello)", null);
        app.logout();
        show("logout()", null);
    }
}
