/*
 * Lets the user pick a file or directory in a chooser and creates a symbolic link to it, under the
 * same name, in the root directory of the project the action was built with. Each failure to
 * create the link is shown to the user as a warning dialog and logged with its full stack trace,
 * and no exception leaves the method.
 */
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.filesystems.FileUtil;
import org.openide.windows.WindowManager;

@ActionID(category = "SymLink", id = "org.jalnezo.saside.projecttype.action.NewSoftLinkAction")
@ActionRegistration(displayName = "#CTL_NewSoftLinkAction")
public final class NewSoftLinkAction implements ActionListener {

    /**
     * Project whose root directory both opens the chooser and receives the new link.
     */
    private final Project project;

    public NewSoftLinkAction(Project project) {
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The key lets the builder remember the last directory chosen across invocations, so the
        // project directory set below applies only when none is remembered.
        FileChooserBuilder fileChooserBuilder = new FileChooserBuilder("jalnezo-new-symlink");
        fileChooserBuilder.setTitle("Create Symbolic Link");
        fileChooserBuilder.setApproveText("Create");
        fileChooserBuilder.setDefaultWorkingDirectory(FileUtil.toFile(project.getProjectDirectory()));

        JFileChooser fileChooser = fileChooserBuilder.createFileChooser();
        fileChooser.setMultiSelectionEnabled(false);

        // Blocks until the dialog closes; cancelling or closing the window gives a result other
        // than APPROVE_OPTION, which skips all link creation.
        int dialogResult = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        File fileSelected = fileChooser.getSelectedFile();
        if (dialogResult == JFileChooser.APPROVE_OPTION && fileSelected != null) {
            // The absolute form makes the stored link target independent of the directory the link
            // is placed in.
            Path inpath = Paths.get(fileSelected.getAbsolutePath());
            
            String projdir = project.getProjectDirectory().getPath();
            String strSymLink = inpath.getFileName().toString();
            // For example, choosing /data/lib/tool.jar in project /work/proj yields the link
            // /work/proj/tool.jar pointing at /data/lib/tool.jar.
            Path SymLink = Paths.get(projdir, strSymLink);
            try{
                // The link's own path comes first and its target second; nothing is written if a
                // file by that name already exists.
                Files.createSymbolicLink(SymLink, inpath);
            } catch (UnsupportedOperationException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Symbolic Links do not seem to be supported by your current platform!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex)); 
            } catch (FileAlreadyExistsException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Symbolic Link file already exist in current project!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex)); 
            } catch (SecurityException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("You do not have permission to create Symbolic Links on this platform. Please contact your administrator!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex)); 
            } catch (FileSystemException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("You do not have permission to create Symbolic Links on this platform. Please contact your administrator!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex)); 
            } catch (IOException ex) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("An unknown error occured while creating the Symbolic Link!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex)); 
            }
        }
    }

}
