/*
 * Drives CommonFunction's reachability check, user consent and TOTP code after GameHost.start has
 * reset the app as a fresh process. Results come back as strings in ShadowCommonFunction.calls, in
 * call order, so each test fixes that order exactly. A local HttpServer gives the reachability
 * check an address that answers.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;

import com.ironsource.mediationsdk.IronSource;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.host.ShadowCommonFunction;

@RunWith(RobolectricTestRunner.class)
public class NetworkConsentTotpTest {

    /**
     * Static so the test can stop the server that serve started; each serve call replaces the
     * field.
     */
    private static HttpServer server;

    /** Answers on a loopback port (0: any free one), returned; scripts call it too. */
    public static int serve(int port) throws Exception {
        // Binds to loopback only; with port 0 the system picks a free port, which getPort then
        // reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path answers 204 with length -1, meaning no body, and closes the exchange, so any
        // request to the server succeeds.
        server.createContext("/", exchange -> { exchange.sendResponseHeaders(204, -1); exchange.close(); });
        server.start();
        return server.getAddress().getPort();
    }

    @Test
    public void reachabilityComesOnTheMainThread() throws Exception {
        GameHost.start();
        CommonFunction game = CommonFunction.getInstance();
        String url = "http://localhost:" + serve(0) + "/";
        game.initNetworkTools();
        game.setNetworkCallback(true);
        game.checkNetworkConnection(url);
        // The second of sleep lets the background check finish; the empty list shows that its
        // result waits on the main looper, which has not run yet.
        Thread.sleep(1000);
        assertEquals(0, ShadowCommonFunction.calls.size());
        GameHost.idle(0);
        // Once the server is stopped the same URL no longer answers, so the next check reports
        // false; "no url" is not a URL at all and also gives false.
        server.stop(0);
        game.checkNetworkConnection(url);
        game.checkNetworkConnection("no url");
        GameHost.idle(1000);
        assertEquals(Arrays.asList("onNetworkConnection(true, " + url + ")", "onNetworkConnection(false, " + url + ")",
                "onNetworkConnection(false, no url)"), ShadowCommonFunction.calls);
    }

    /**
     * Checking the label first makes a dialog with the wrong text fail here; idle(0) then runs
     * whatever the click posted.
     */
    private static void tap(int which, String label) throws Exception {
        Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        GameHost.idle(0);
    }

    @Test
    public void consentIsKeptAndHandedOnAndSetByTheDialogs() throws Exception {
        GameHost.start();
        CommonFunction game = CommonFunction.getInstance();
        game.initUserConsent();
        assertNull(IronSource.getConsent());
        game.showUserConsentDialog();
        tap(AlertDialog.BUTTON_POSITIVE, "Agree");
        assertEquals(true, IronSource.getConsent());
        game.showUserConsentDialog("T", "M", "Yes", "No");
        tap(AlertDialog.BUTTON_NEGATIVE, "No");
        // The restart empties the singletons, so the false read afterwards must come from the
        // stored No choice.
        GameHost.start();
        CommonFunction.getInstance().initUserConsent();
        assertEquals(false, IronSource.getConsent());
    }

    @Test
    public void totpIsRfc6238() throws Exception {
        GameHost.start();
        String key = "12345678901234567890";
        long t = System.currentTimeMillis() / 1000;
        String code = CommonFunction.getInstance().generateTOTP(key);
        // Reading t and generating the code can straddle a 30-second step, so the next step's code
        // is accepted too.
        assertTrue(code.equals(TotpGenerator.generate(key, t)) || code.equals(TotpGenerator.generate(key, t + 30)));
        // Fixed times check the generator for this key, six digits long.
        assertEquals("287082", TotpGenerator.generate(key, 59));
        assertEquals("081804", TotpGenerator.generate(key, 1111111109));
    }
}
