/*
 * Asks the user to confirm, then deassigns a library reference on the server through the data
 * service held by the Library it was built with. Cancelling or dismissing the confirmation sends
 * nothing. Each exception DeassignLibref can throw is caught separately and reported the same way:
 * an error dialog naming the library and a warning-level log entry with the stack trace.
 */
package org.jalnezo.saside.libraries.action;

import com.sas.iom.SAS.IDataService;
import com.sas.iom.SAS.IDataServicePackage.LibraryInUse;
import com.sas.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.sas.iom.SAS.LNameNoAssign;
import com.sas.iom.SASIOMDefs.GenericError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.libraries.nodes.Library;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

/**
 * There is no menu or toolbar reference here. The constructor's Library parameter means the
 * platform builds the action for a Library taken from the current context.
 */
@ActionID(category = "File", id = "org.jalnezo.saside.libraries.action.DeleteLibraryAction")
@ActionRegistration(displayName = "#CTL_DeleteLibraryAction")
public final class DeleteLibraryAction implements ActionListener {

    /**
     * Fixed at construction, so the action always targets the library it was created for, even if
     * the selection later changes.
     */
    private final Library library;

    public DeleteLibraryAction(Library library) {
        this.library = library;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The prompt names the library. OK_CANCEL_OPTION offers two buttons, and closing the
        // window with neither returns a closed value, not OK.
        NotifyDescriptor d = new NotifyDescriptor.Confirmation("Are you sure you want to remove the library reference named " + library.getName() + "?",
                "Remove Library", NotifyDescriptor.OK_CANCEL_OPTION);
        // Only OK goes on to the server. Every other result leaves the library assigned.
        if (DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.OK_OPTION) {
            try {
                // All four failures show the same dialog naming the library. Only the logged stack
                // trace tells them apart.
                // The data service of the workspace the library was listed from.
                IDataService iDataService = library.getiDataService();
                // The server removes the libref by the name exactly as getName returns it.
                iDataService.DeassignLibref(library.getName());
            } catch (LNameNoAssign ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("ERROR! Could not delete library " + library.getName(),
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                // The logger is named after this class. The whole stack trace is the message,
                // logged at WARNING.
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (NoWorkDeassign ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("ERROR! Could not delete library " + library.getName(),
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (LibraryInUse ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("ERROR! Could not delete library " + library.getName(),
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (GenericError ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("ERROR! Could not delete library " + library.getName(),
                        NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
    }
}
