/*
 * Listens for SAS ODS file events and, on each file open, shows the file's ODS path in the ODS
 * window under the current editor name. Only FileOpen acts; the other callbacks ignore their
 * events.
 */
package org.jalnezo.saside.sas.listener;

import com.sas.iom.SASEvents._IODSFileEventsImplBase;

import java.util.Set;

import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.feature.ODSTopComponent;
import org.openide.windows.TopComponent;

public class IODSFileEventsListener extends _IODSFileEventsImplBase {

    /**
     * Kept between events, so a window that was found or opened once is reused until the user
     * closes it.
     */
    private ODSTopComponent odsTopComponent;
    private String currentFileName;

    public IODSFileEventsListener() {
    }

    @Override
    public void FileOpen(String fileRef, String fileType, short destType, String odsPath) {
        currentFileName = IOMConnection.getEditorName();
        loadODSWindow();
        // loadODSWindow runs first, so the field points at the window that was found or opened
        // before the panel is set.
        this.odsTopComponent.setODSPanel(currentFileName, odsPath);
    }

    @Override
    public void FileClose(String fileRef, String fileType, short destType, String odsPath) {
    }

    @Override
    public void DirectoryBegin(int level, int count, String label, String data) {
    }

    @Override
    public void DirectoryEnd(int level) {
    }

    @Override
    public void OutputElement(int type, String style, String count, short href, String data) {
    }

    @Override
    public void AnchorElement(String xpos, String ypos, int xloc, String yloc, String location) {
    }

    private void loadODSWindow() {
        Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
        for (TopComponent topComponent : topComponents) {
            // Matched by name, ignoring case. If more than one opened window matches, the last one
            // iterated is kept. The cast requires any match to be an ODSTopComponent.
            if (topComponent != null && topComponent.getName().equalsIgnoreCase("SAS ODS Files")) {
                this.odsTopComponent = (ODSTopComponent) topComponent;
            }
        }
        // A window is opened when none is open: neither this scan nor an earlier call found one,
        // or the user closed the one found. closeAll(false) empties it before its first panel is
        // added.
        if (this.odsTopComponent == null || !this.odsTopComponent.isOpened()) {
            this.odsTopComponent = ODSTopComponent.getInstance();
            this.odsTopComponent.open();
            this.odsTopComponent.requestActive();
            this.odsTopComponent.closeAll(false);
        }
    }
}
