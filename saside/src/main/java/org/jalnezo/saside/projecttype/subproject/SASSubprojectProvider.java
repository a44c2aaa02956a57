/*
 * Finds the subprojects of a SAS project by scanning the folders directly inside its project
 * directory and keeping those that ProjectManager loads as SASProject. Every getSubprojects call
 * runs a fresh scan and returns a new unmodifiable set. Change listeners are not stored, so
 * callers get no notice when folders are added or removed.
 */
package org.jalnezo.saside.projecttype.subproject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.projecttype.SASProject;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.SubprojectProvider;
import org.openide.filesystems.FileObject;

public class SASSubprojectProvider implements SubprojectProvider {

  private final SASProject project;

  public SASSubprojectProvider(SASProject project) {
    this.project = project;
  }

  @Override
  public Set<? extends SASProject> getSubprojects() {
    return loadProjects(project.getProjectDirectory());
  }

  /**
   * If dir is null, the result is an empty set.
   */
  private Set loadProjects(FileObject dir) {
    Set newProjects = new HashSet();
    if (dir != null) {
      // 1-level heirachy used here for subprojects, modify if need be
      for (FileObject childFolder : dir.getChildren()) {
        try {
          if (childFolder.isFolder()) {
            // findProject returns null when the folder is not a project.
            Project subp = ProjectManager.getDefault().findProject(childFolder);
            // Projects of other types found in child folders are left out.
            if (subp != null && subp instanceof SASProject) {
              newProjects.add(subp);
            }
          }
        }
        catch (IOException ex) {
          // If a folder fails to load, its exception is logged, that folder is skipped and the
          // scan goes on with the next child.
          Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        catch (IllegalArgumentException ex) {
          Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
      }
    }

    // Callers get a read-only view of a set that is built fresh for this call.
    return Collections.unmodifiableSet(newProjects);
  }

  @Override
  public void addChangeListener(ChangeListener cl) {
  }

  @Override
  public void removeChangeListener(ChangeListener cl) {
  }

}
