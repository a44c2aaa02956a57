package org.jalnezo.ride.environment.nodes;

import java.util.logging.Logger;

/**
 * Stand-in for the R environments of another product (not part of this one): the one method the
 * start-up calls. It has no R environments to load.
 */
public class REnvironmentFactory {

    public static void loadEnvironments(boolean createConnection) {
        Logger.getLogger(REnvironmentFactory.class.getName()).info("No R environments here (stand-in)");
    }
}
