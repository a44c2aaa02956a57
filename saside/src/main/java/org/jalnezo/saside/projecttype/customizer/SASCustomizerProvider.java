/*
 * Builds and shows the project's Properties dialog. A fresh SASProjectProperties wraps the
 * project, and each panel registered under the customizer folder receives both objects through the
 * dialog's lookup. The OK listener saves whatever the panels have written into that object.
 */
package org.jalnezo.saside.projecttype.customizer;

import java.awt.Dialog;

import org.jalnezo.saside.projecttype.SASProject;
import org.netbeans.spi.project.ui.CustomizerProvider;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.lookup.Lookups;

/**
 * Opens the project's Properties dialog with the categories registered for the project type; OK
 * writes the edited values to project.properties.
 */
public class SASCustomizerProvider implements CustomizerProvider {

    public static final String CUSTOMIZER_FOLDER_PATH = "Projects/" + SASCompositePanelProvider.TYPE + "/Customizer";

    private final SASProject project;

    public SASCustomizerProvider(SASProject project) {
        this.project = project;
    }

    @Override
    public void showCustomizer() {
        // A new properties object is made each time the dialog opens, so edits from a cancelled
        // dialog stay in a discarded object and are never stored.
        final SASProjectProperties uiProperties = new SASProjectProperties(project);
        // GENERAL is the category selected when the dialog opens, and the final null means the
        // dialog has no help context.
        Dialog dialog = ProjectCustomizer.createCustomizerDialog(CUSTOMIZER_FOLDER_PATH,
                Lookups.fixed(project, uiProperties), SASCompositePanelProvider.GENERAL,
                e -> uiProperties.storeData(), null);
        dialog.setTitle(project.getName());
        dialog.setVisible(true);
    }
}
