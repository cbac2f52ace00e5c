/*
 * Runs the kantorpos activity under Robolectric against a local HttpServer that stands at the port
 * and path of the urladdr2 resource, records each query it gets and answers with a fixed status.
 * Each test sets the phone state through the shadow TelephonyManager and starts the server before
 * launching, because the activity probes the server while it is being set up. After launch,
 * assertShows checks the URL loaded into the WebView, the loadUrlTimeoutValue extra and the latest
 * toast. The server field is shared with stop, which frees the port after every test.
 */
package pos.kantorpos;

import static android.Manifest.permission.READ_PHONE_STATE;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KantorposTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Line number and device ID set on this shadow become the ph and im values in the probe query.
     */
    private final ShadowTelephonyManager phone = shadowOf(application.getSystemService(TelephonyManager.class));
    /**
     * Filled on the server's handler thread and read only after launch returns, so the tests rely
     * on the probe finishing during activity setup.
     */
    private final List<String> probed = new ArrayList<>();
    private HttpServer server;

    /** Answers the probe address with the status, keeping each query. */
    private HttpServer serve(int status) throws Exception {
        // Only the port and path of urladdr2 are used and the host is always localhost; the
        // resource needs an explicit port, since getPort gives -1 otherwise and the socket address
        // would be rejected.
        URL probe = new URL(application.getString(R.string.urladdr2));
        server = HttpServer.create(new InetSocketAddress("localhost", probe.getPort()), 0);
        server.createContext(probe.getPath(), exchange -> {
            probed.add(exchange.getRequestURI().getQuery());
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        // Returned unstarted so a caller can set an executor before start.
        return server;
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, so the port is free for the next test.
        if (server != null) server.stop(0);
    }

    private void assertShows(String page, int timeout, String toast) {
        kantorpos app = Start.launch();
        assertEquals(page, shadowOf(app.appView).getLastLoadedUrl());
        // A missing extra reads as 0.
        assertEquals(timeout, app.getIntent().getIntExtra("loadUrlTimeoutValue", 0));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverUpLoadsServerPageWithDeviceNumbers() throws Exception {
        shadowOf(application).grantPermissions(READ_PHONE_STATE);
        phone.setLine1Number("081234567890");
        phone.setDeviceId("356938035643809");
        serve(200).start();
        // The probe query keeps the order ph, im, versi.
        String query = "ph=081234567890&im=356938035643809&versi=" + application.getString(R.string.versi_app);
        assertShows(application.getString(R.string.urladdr) + "?" + query, 120000, null);
        assertEquals(List.of(query), probed);
    }

    @Test
    public void otherStatusLoadsLocalPageAndEmptyOrMissingNumbersArePlaceholders() throws Exception {
        shadowOf(application).grantPermissions(READ_PHONE_STATE);
        // The device ID is never set here, so both the empty and the missing value are expected as
        // 0000000000.
        phone.setLine1Number("");
        serve(500).start();
        assertShows(application.getString(R.string.urlLocal), 60000, "Gagal menghubungi server aplikasi");
        assertEquals(List.of("ph=0000000000&im=0000000000&versi=" + application.getString(R.string.versi_app)), probed);
    }

    @Test
    public void slowServerLoadsLocalPageWithTheError() throws Exception {
        // Each answer is delayed 5 seconds, and the expected toast ends in the read-timeout
        // message, so the activity's read timeout is shorter than that.
        serve(200).setExecutor(CompletableFuture.delayedExecutor(5, SECONDS));
        server.start();
        assertShows(application.getString(R.string.urlLocal), 60000, "Gagal menghubungi server aplikasi Read timed out");
    }
}
