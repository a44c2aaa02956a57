/*
 * Checks credentials by submitting the site's web login form. It fetches the login page, builds
 * form parameters from that page plus the username and password, posts them, and then reloads the
 * page to read the outcome, returning true only when that page reports a logged-in state.
 */
package org.jalnezo.saside.core.auth;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.jalnezo.saside.core.wpauth.EZHttpUrlConnection;
import org.jdesktop.swingx.auth.LoginService;

public class EZLoginService extends LoginService {

  @Override
  public boolean authenticate(String username, char[] pass, String server) throws Exception {
    String url = "https://northwind.example/index.php?option=com_users&view=login";
    String website = "https://northwind.example/index.php?option=com_users&view=login";
    String posturl = "https://northwind.example/index.php?option=com_users&task=user.login";

    EZHttpUrlConnection http = new EZHttpUrlConnection();
    // Each call installs a new, empty JVM-wide cookie manager, so connections that use the default
    // handler share cookies across these requests but not with earlier attempts.
    CookieHandler.setDefault(new CookieManager());

    String page = http.GetPageContent(url);
    String postParams = http.getFormLoginParams(page, username, new String(pass));
    http.sendPost(posturl, postParams);

    String result = http.GetPageContent(website);
    if (http.getLoginStatus(result)) {
      setupApp();
      return true;
    } else {
      return false;
    }
  }

  private void setupApp() {
  }
}
