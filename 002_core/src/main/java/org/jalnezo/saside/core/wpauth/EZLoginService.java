package org.jalnezo.saside.core.wpauth;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.jdesktop.swingx.auth.LoginService;

/**
 * Logs in by fetching the login page, posting the form with the user's credentials, and then
 * checking the admin page for a logged-in state.
 */
public class EZLoginService extends LoginService {
    
    private String username;

    public boolean authenticate(String username, char[] pass, String server) throws Exception {
        String url = "https://sampleco.example/wp-login.php";
        String website = "https://sampleco.example/wp-admin/";
        String posturl = "https://sampleco.example/wp-login.php"; 

        EZHttpUrlConnection http = new EZHttpUrlConnection();
            
        // Installs a new process-wide cookie store on every attempt, so session cookies from
        // earlier tries never carry over.
        CookieHandler.setDefault(new CookieManager());

        String page = http.GetPageContent(url);
        String postParams = http.getFormLoginParams(page, username,new String(pass));

        http.sendPost(posturl, postParams);
        String result = http.GetPageContent(website);
        
        if(http.getLoginStatus(result))
        {
            this.username = username;
            // Global auth state is set only after a confirmed login; a failed attempt leaves it
            // unchanged.
            setupApp();
            return true;
        }
        else
            return false;        
    }
    
    private void setupApp()
    {               
        Authentication.setIsAuthenticated(true);
        Authentication.setCurrentUser(username);
    }
}
