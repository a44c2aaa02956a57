/*
 * Runs EZLoginService against a local sign-in HTTP server that holds one account, demo with
 * password demo123, and checks how RememberMe keeps a sign-in in NetBeans preferences. The server
 * starts once for the class and reaches the code through the saside.signin.url system property;
 * each test begins with cleared preferences and no current user.
 */
package org.jalnezo.saside.core.wpauth;

import com.sun.net.httpserver.HttpServer;
import java.util.concurrent.TimeUnit;
import org.jalnezo.stubs.signin.SignInSite;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

public class EZLoginServiceTest {

    private static HttpServer site;

    @BeforeClass
    public static void startSite() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        site = SignInSite.start(0, "demo", "demo123");
        System.setProperty("saside.signin.url", "http://127.0.0.1:" + site.getAddress().getPort());
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
    }

    @Before
    public void signedOut() throws Exception {
        NbPreferences.forModule(RememberMe.class).clear();
        Authentication.setCurrentUser(null);
    }

    @Test
    public void signsInWithTheRightPasswordOnlyAndIsRememberedAtTheNextStart() throws Exception {
        EZLoginService service = new EZLoginService();
        assertFalse(service.authenticate("demo", "wrong".toCharArray(), null));
        assertNull(Authentication.getCurrentUser());
        assertFalse(RememberMe.isLoggedin());

        assertTrue(service.authenticate("demo", "demo123".toCharArray(), null));
        assertEquals("demo", Authentication.getCurrentUser());
        // Clearing the current user and then asking RememberMe must bring the user back from the
        // preferences, as on a new start.
        Authentication.setCurrentUser(null);
        assertTrue(RememberMe.isLoggedin());
        assertEquals("demo", Authentication.getCurrentUser());
    }

    @Test
    public void aSignInOlderThanTheSiteRemembersIsAskedForAgain() {
        RememberMe.remember("demo");
        // LoginTime is set one day past the remembered span, so the stored user must be ignored.
        NbPreferences.forModule(RememberMe.class).putLong("LoginTime",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(RememberMe.REMEMBER_DAYS + 1));
        assertFalse(RememberMe.isLoggedin());
        assertNull(Authentication.getCurrentUser());
    }
}
