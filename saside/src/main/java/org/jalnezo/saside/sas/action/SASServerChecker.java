/*
 * Tests whether a SAS workspace can be opened with a given host, port, user name and password. run
 * opens a workspace, closes it again, and then posts a success or failure notification. On success
 * it also marks the attached panel as checked. The workspace and its connection are kept in fields
 * between createWorkspace and closeWorkspace, and a deque is used as a lock flag around the close.
 */
package org.jalnezo.saside.sas.action;

import com.sas.iom.SAS.IWorkspace;
import com.sas.iom.SAS.IWorkspaceHelper;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.services.connection.BridgeServer;
import com.sas.services.connection.ConnectionFactoryConfiguration;
import com.sas.services.connection.ConnectionFactoryException;
import com.sas.services.connection.ConnectionFactoryInterface;
import com.sas.services.connection.ConnectionFactoryManager;
import com.sas.services.connection.ConnectionInterface;
import com.sas.services.connection.ManualConnectionFactoryConfiguration;
import com.sas.services.connection.Server;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.util.notification.NotifyUtil;

public class SASServerChecker implements Runnable {

    private IWorkspace iWorkspace;
    private ConnectionInterface cx;
    private final String host;
    private final int port;
    private final String userName;
    private final String password;
    /**
     * Optional; when set before run, a successful test marks this panel as checked.
     */
    private JSASServerPanel newSASServerPanel;

    public SASServerChecker(String host, int port,
            String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public void setNewSASServerPanel(JSASServerPanel newSASServerPanel) {
        this.newSASServerPanel = newSASServerPanel;
    }

    /**
     * Reuses the cached workspace if one is open; otherwise it connects and caches both the
     * connection and the workspace. A ConnectionFactoryException is logged and turned into null,
     * while other exceptions pass to the caller.
     */
    public IWorkspace createWorkspace() {
        if (iWorkspace != null) {
            return iWorkspace;
        }
        try {
            // Passed as the class identifier of the bridge server, together with host and port.
            String classID = "440196d4-90f0-11d0-9f41-00a024bb830c";
            Server server = new BridgeServer(classID, host, port);
            ConnectionFactoryConfiguration cxfConfig
                    = new ManualConnectionFactoryConfiguration(server);
            ConnectionFactoryManager cxfManager = new ConnectionFactoryManager();
            ConnectionFactoryInterface cxf = cxfManager.getFactory(cxfConfig);
            cx = cxf.getConnection(userName, password);
            // Narrows the connection's remote object to the IWorkspace interface.
            iWorkspace = IWorkspaceHelper.narrow(cx.getObject());
            return iWorkspace;
        } catch (ConnectionFactoryException ex) {
            Logger.getLogger(SASServerChecker.class.getCanonicalName())
                    .log(Level.WARNING,
                            ExceptionUtils.getStackTrace(ex));
            return null;
        }
    }

    /**
     * Closes the connection and the workspace between waitForLock and releaseLock. Errors from
     * closing are logged, not thrown. Both fields end up null, so the next createWorkspace
     * connects again.
     */
    public void closeWorkspace() {
        waitForLock();
        if (iWorkspace != null) {
            try {
                if (cx != null) {
                    cx.close();
                }
                iWorkspace.Close();
            } catch (GenericError ex) {
                Logger.getLogger(SASServerChecker.class.getCanonicalName())
                        .log(Level.WARNING,
                                ExceptionUtils.getStackTrace(ex));
            } catch (Exception ex) {
                Logger.getLogger(SASServerChecker.class.getCanonicalName())
                        .log(Level.WARNING,
                                ExceptionUtils.getStackTrace(ex));
            }
        }
        if (cx != null) {
            cx.close();
        }
        iWorkspace = null;
        cx = null;
        releaseLock();
    }

    /**
     * Empty means free; the entries added by getLock and waitForLock mark it as held.
     */
    private final BlockingDeque<Boolean> lock
            = new LinkedBlockingDeque<>();

    /**
     * Never blocks: it takes the lock only when the deque is empty, adding TRUE, and otherwise
     * returns false.
     */
    public boolean getLock() {
        if (lock.peek() == null) {
            lock.offer(Boolean.TRUE);
            return true;
        }
        return false;
    }

    public void waitForLock() {
        try {
            // An InterruptedException is logged and not rethrown, so the caller goes on.
            lock.put(Boolean.FALSE);
        } catch (InterruptedException ex) {
            Logger.getLogger(SASServerChecker.class.getCanonicalName())
                    .log(Level.WARNING,
                            ExceptionUtils.getStackTrace(ex));
        }
    }

    /**
     * Removes the head entry if one exists; on an empty deque it does nothing.
     */
    public void releaseLock() {
        if (lock.peek() != null) {
            lock.poll();
        }
    }

    @Override
    public void run() {
        // A null result means the connection failed, and createWorkspace has already logged why.
        if (createWorkspace() != null) {
            closeWorkspace();
            NotifyUtil.info("Successful SAS Server Connection",
                    "SAS Server Connection successful!", true);
            if (newSASServerPanel != null) {
                newSASServerPanel.setServerChecked(true);
            }
        } else {
            NotifyUtil.error("Unsuccessful SAS Server Connection",
                    "SAS Server Connection unsuccessful!", true);
        }
    }

}
