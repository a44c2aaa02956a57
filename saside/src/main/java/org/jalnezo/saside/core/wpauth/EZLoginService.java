package org.jalnezo.saside.core.wpauth;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.jdesktop.swingx.auth.LoginService;

/**
 * Checks credentials by logging in to the site and reading the admin page; the server argument is
 * not used.
 */
public class EZLoginService extends LoginService {

    private String username;

    /**
     * The sign-in site; the system property saside.signin.url points it elsewhere (for example at
     * the stand-in site of stubs/).
     */
    static String site() {
        return System.getProperty("saside.signin.url", "https://vendor.example");
    }

    @Override
    public boolean authenticate(String username, char[] pass, String server) throws Exception {
        String url = site() + "/wp-login.php";
        String website = site() + "/wp-admin/";
        String posturl = site() + "/wp-login.php";

        // Fetch the login form, post the credentials, then check the admin page for a logged-in session
        EZHttpUrlConnection http = new EZHttpUrlConnection();
        // A fresh cookie manager per attempt holds the session cookie from the post, so the
        // admin-page fetch is sent as the logged-in user.
        CookieHandler.setDefault( new CookieManager() );
        String page = http.GetPageContent(url);

        String postParams = http.getFormLoginParams(page, username, new String(pass));

        http.sendPost(posturl,postParams);

        String result = http.GetPageContent(website);

        boolean status = http.getLoginStatus(result);

        if (status)
        {
            this.username = username;
            // Runs only after a confirmed login.
            setupApp();
            return true;
        }
        else
        {
            return  false;
        }

    }

    private void setupApp()
    {
        Authentication.setIsAuthenticated(true);
        Authentication.setCurrentUser(username);
        RememberMe.remember(username);
    }

}
