package org.jalnezo.saside.projecttype.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.netbeans.api.project.Project;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.filesystems.FileUtil;
import org.openide.windows.WindowManager;

/**
 * Lets the user pick one file or folder and creates a symbolic link to it in the project root
 * directory.
 */
public final class NewSoftLinkAction implements ActionListener {

    private final Project project;

    public NewSoftLinkAction(Project project) {
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {

        FileChooserBuilder fileChooserBuilder = new FileChooserBuilder("jalnezo-new-symlink");
        fileChooserBuilder.setTitle("Create Symbolic Link");
        fileChooserBuilder.setApproveText("Create");
        fileChooserBuilder.setDefaultWorkingDirectory(FileUtil.toFile(project.getProjectDirectory()));

        JFileChooser fileChooser = fileChooserBuilder.createFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        // The dialog's return value is not read; only the selection below decides whether a link
        // is made.
        fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());

        File fileSelected = fileChooser.getSelectedFile();

        if (fileSelected != null) {
            Path inpath = Paths.get(fileSelected.getAbsolutePath());
            String projdir = project.getProjectDirectory().getPath();
            // The link keeps the target's file name, e.g. picking /data/src/a.sas creates
            // <projectdir>/a.sas.
            String strSymLink = inpath.getFileName().toString();
            Path SymLink = Paths.get(projdir, strSymLink);

            // Catch order matters: FileAlreadyExistsException is a FileSystemException, which is
            // an IOException, so the narrower types must come first or the later catches would be
            // unreachable.
            try {
                // create a symbolic link
                Files.createSymbolicLink(SymLink, inpath);
            } catch (UnsupportedOperationException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Symbolic Links do not seem to be supported by your current platform!",
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);

                // Every failure is shown to the user and logged with its stack trace; nothing is
                // rethrown.
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (FileAlreadyExistsException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Symbolic Link file already exist in current project!",
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);

                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (SecurityException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("You do not have permission to create Symbolic Links on this platform. Please contact your administrator!",
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);

                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (FileSystemException ex) {
                // Any FileSystemException other than an existing file gets the permission message.
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("You do not have permission to create Symbolic Links on this platform. Please contact your administrator!",
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);

                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (IOException ex) {
                // problems creating the SymLink
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("An unknown error occured while creating the Symbolic Link!",
                        NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);

                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
    }
}
