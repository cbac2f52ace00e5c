/*
 * Builds the kantorpos activity through onCreate, onStart and onResume, for KantorposTest to use
 * as well. The start test runs with no probe server and checks nothing. It prints the loaded page,
 * the loadUrlTimeoutValue extra and the latest toast, so a run shows what the activity chooses.
 */
package pos.kantorpos;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: launches kantorpos and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static kantorpos launch() {
        return Robolectric.buildActivity(kantorpos.class).setup().get();
    }

    @Test
    public void start() {
        kantorpos app = launch();
        System.out.println("page: " + shadowOf(app.appView).getLastLoadedUrl());
        System.out.println("loadUrlTimeoutValue: " + app.getIntent().getIntExtra("loadUrlTimeoutValue", 0));
        String toast = ShadowToast.getTextOfLatestToast();
        // getTextOfLatestToast gives null when no toast was shown.
        System.out.println("toast: " + (toast == null ? "none" : toast));
    }
}
