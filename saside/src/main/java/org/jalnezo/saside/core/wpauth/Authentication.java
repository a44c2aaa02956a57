/*
 * Holds the login state as two static fields shared by every caller in the class loader: whether
 * someone is authenticated, and who.
 */
package org.jalnezo.saside.core.wpauth;

public class Authentication {
    
    /**
     * Until the setters run, the static defaults apply: false here, and null for currentUser.
     */
    private static boolean isAuthenticated;    
    private static String currentUser;    

    public static boolean isIsAuthenticated() {
        return isAuthenticated;
    }

    public static void setIsAuthenticated(boolean aIsAuthenticated) {
        isAuthenticated = aIsAuthenticated;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String aCurrentUser) {
        currentUser = aCurrentUser;
    }

    
}
