package org.jalnezo.saside.sas.listener;

import com.sas.iom.SASEvents._IODSFileEventsImplBase;

import java.util.Set;

import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.feature.ODSTopComponent;
import org.openide.windows.TopComponent;

/**
 * Receives ODS file events from the SAS server and shows each opened output file in the ODS
 * window; the other events are ignored.
 */
public class IODSFileEventsListener extends _IODSFileEventsImplBase {

    private ODSTopComponent odsTopComponent;
    private String currentFileName;

    @Override
    public void FileOpen(String name, String type, short flags, String path) {
        // The file is listed under the editor name current when the event arrives, not under the
        // event's name argument.
        this.currentFileName = IOMConnection.getEditorName();
        loadODSWindow();
        odsTopComponent.setODSPanel(currentFileName, path);
    }

    @Override
    public void FileClose(String name, String type, short flags, String path) {
    }

    @Override
    public void DirectoryBegin(int level, int index, String name, String path) {
    }

    @Override
    public void DirectoryEnd(int level) {
    }

    @Override
    public void OutputElement(int index, String name, String type, short flags, String value) {
    }

    @Override
    public void AnchorElement(String name, String href, int index, String text, String target) {
    }

    /**
     * Looks up the open ODS window by its display name and opens it only if none was found; the
     * match is case-insensitive.
     */
    private void loadODSWindow() {
        Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
        for (TopComponent topComponent : topComponents) {
            // Once set, the field is kept, so later events reuse the same window unless a matching
            // one replaces it.
            if (topComponent != null && topComponent.getName().equalsIgnoreCase("SAS ODS Files")) {
                odsTopComponent = (ODSTopComponent) topComponent;
            }
        }
        if (odsTopComponent == null) {
            odsTopComponent = ODSTopComponent.getInstance();
            odsTopComponent.open();
            odsTopComponent.requestActive();
            odsTopComponent.closeAll(false);
        } 
    }
}
