/*
 * Launches the app through StartApp.launch and checks that it ends on SmartRuler with the ruler
 * view shown.
 */
package kr.teltevex.ruler;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityReachesTheRulerScreen() throws Exception {
        Activity next = StartApp.launch();
        assertTrue(next instanceof SmartRuler);
        assertTrue(((SmartRuler) next).rulerView.isShown());
    }
}
