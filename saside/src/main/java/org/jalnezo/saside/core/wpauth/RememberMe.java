package org.jalnezo.saside.core.wpauth;

import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

/**
 * The remembered sign-in: the login form asks the site to remember the user (rememberme=forever,
 * which the site keeps for 14 days), so a sign-in made within that time is not asked for again.
 */
public class RememberMe {

    static final long REMEMBER_DAYS = 14;

    /**
     * True while the last sign-in is remembered; it then makes its user the current one.
     */
    public static boolean isLoggedin() {
        Preferences prefs = NbPreferences.forModule(RememberMe.class);
        String user = prefs.get("LoginUser", null);
        // A missing LoginTime reads as 0, so the age is huge and the check fails; a clock set back
        // gives a negative age, which passes.
        long age = System.currentTimeMillis() - prefs.getLong("LoginTime", 0);
        // The test is strictly greater, so an age of exactly 14 days, 1,209,600,000 ms, still
        // counts.
        if (user == null || age > TimeUnit.DAYS.toMillis(REMEMBER_DAYS)) {
            return false;
        }
        Authentication.setIsAuthenticated(true);
        Authentication.setCurrentUser(user);
        return true;
    }

    /**
     * Stamping the current time restarts the 14-day window on each successful sign-in.
     */
    static void remember(String user) {
        Preferences prefs = NbPreferences.forModule(RememberMe.class);
        prefs.put("LoginUser", user);
        prefs.putLong("LoginTime", System.currentTimeMillis());
    }
}
