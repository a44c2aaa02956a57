package org.jalnezo.saside.core.wpauth;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.jdesktop.swingx.auth.LoginService;

/**
 * Checks credentials by logging in to the site and reading the admin page; the server argument is
 * not used.
 */
public class EZLoginService extends LoginService {

    @Override
    public boolean authenticate(String username, char[] pass, String server) throws Exception {
        String url = "https://vendor.example/wp-login.php";
        String website = "https://vendor.example/wp-admin/";
        String posturl = "https://vendor.example/wp-login.php";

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

    }

}
