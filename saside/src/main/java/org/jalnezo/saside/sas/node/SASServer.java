/*
 * Holds the connection settings of one server as plain mutable fields, and no setter checks its
 * argument. The constructor and setPassword keep the array they are given, and getPassword returns
 * that same array, so a change made through any holder of it shows here as well.
 */
package org.jalnezo.saside.sas.node;

/**
 * One registered SAS server: its id, host (the name), description, port, user, password and the
 * default and verified flags, as the registry stores them.
 */
public class SASServer {

    private long id;
    private String name;
    private String description;
    /**
     * The port is kept as a long, and any value is accepted, including zero or negatives.
     */
    private long port;
    private String username;
    /**
     * Held as a char array rather than a String, so a holder of the array can overwrite its
     * contents.
     */
    private char[] password;
    /**
     * Whether this is the default server. The field itself does not stop several servers from all
     * having it set.
     */
    private boolean defaultServer;
    private boolean serverChecked;

    public SASServer(long id, String name, String description, long port, String username, char[] password,
            boolean defaultServer, boolean serverChecked) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.port = port;
        this.username = username;
        this.password = password;
        this.defaultServer = defaultServer;
        this.serverChecked = serverChecked;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public boolean isDefaultServer() {
        return defaultServer;
    }

    public void setDefaultServer(boolean defaultServer) {
        this.defaultServer = defaultServer;
    }

    public boolean isServerChecked() {
        return serverChecked;
    }

    public void setServerChecked(boolean serverChecked) {
        this.serverChecked = serverChecked;
    }

    /**
     * Returns the same classpath icon for every server, whatever its default or checked flags.
     */
    public String getIconResource() {
        return "org/jalnezo/saside/sas/resource/server.png";
    }
}
