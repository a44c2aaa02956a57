// Stand-in for the SAS connection services type com.sas.services.connection.ManualConnectionFactoryConfiguration (see README.md, "Stand-ins").
package com.sas.services.connection;

/** A configuration naming one server. */
public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {

    final Server server;

    public ManualConnectionFactoryConfiguration(Server server) {
        this.server = server;
    }
}
