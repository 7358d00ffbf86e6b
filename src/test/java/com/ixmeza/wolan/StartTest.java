/*
 * Launches the app through its launcher intent and checks that the guide screen opens. It turns
 * the guide to its third page and taps the shown enter button, then checks that the login screen
 * follows and the guide finishes, printing each screen's text along the way.
 */
package com.ixmeza.wolan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixmeza.wolan.account.ChooseActivity;
import com.ixmeza.wolan.startpage.StartPageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the README's start command runs this and prints what the screens show. */
public class StartTest extends Harness {

    @Test
    public void launcherShowsTheGuideWhoseButtonOpensLogin() {
        assertTrue(app instanceof WolanApplication);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = launch(intent);
        assertTrue(guide instanceof StartPageActivity);
        System.out.println("Stand-in server at " + server.baseUrl() + "\n" + screen(guide));

        ((ViewPager) guide.findViewById(R.id.viewpager_guildpage)).setCurrentItem(2, false);
        idle();
        View button = null;
        // Keeps the last touchable view with that id that is shown. If none is shown, button stays
        // null and the click below throws.
        for (View v : guide.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.btn_into_main && v.isShown()) {
                button = v;
            }
        }
        button.performClick();
        ChooseActivity login = next(ChooseActivity.class);
        // Checked after next has consumed the login intent, so the guide must have finished itself
        // by the time the login screen started.
        assertTrue(guide.isFinishing());
        System.out.println(screen(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }
}
