/*
 * The params are loaded once in the constructor, and an empty Properties is used when loading
 * returns null. Each getter reads its key, falls back to a default, and also stores the result in
 * the matching field. Reading a getter therefore sets a pending value, which the next storeData
 * writes back. For example, if getDBName is called on a project with no validationDBName key,
 * DBName becomes "validation", and a later storeData saves validationDBName=validation. Setters
 * clean up their input before keeping it.
 */
package org.jalnezo.saside.projecttype.customizer;

import java.io.File;
import java.util.Properties;

import org.jalnezo.saside.projecttype.SASProject;
import org.jalnezo.saside.projecttype.SASProjectHelper;
import org.openide.filesystems.FileUtil;

/**
 * Customizer values backed by the params in the project's config folder. Getters read the loaded
 * properties; setters keep pending values until storeData.
 */
public class SASProjectProperties {

    private final SASProject project;
    private final String projectSource;
    private String projectName;
    private String projectDesc;
    private String DBName;
    private String DBLocation;
    private String valStartsWith;
    private String valLocatedIn;
    private String valProgAndOr;

    private final SASProjectHelper helper;
    private Properties prop;

    public SASProjectProperties(SASProject project) {
        this.project = project;
        // The source path is captured once and never changes, so getProjectSource always returns
        // this path.
        this.projectSource = project.getProjectDirectory().getPath();

        helper = new SASProjectHelper(project.getProjectDirectory());
        prop = helper.loadParams();

        //if nothing could be loaded, start with empty properties
        if (prop == null) {
            prop = new Properties();
        }
    }

    public void storeData() {
        // A null field means the value was neither read nor set, so its key is left as loaded.
        if (projectDesc != null) {
            prop.setProperty("projectdesc", projectDesc);
        }

        if (DBName != null) {
            prop.setProperty("validationDBName", DBName);
        }

        if (DBLocation != null) {
            prop.setProperty("validationDBLocation", DBLocation);
        }

        if (valStartsWith != null) {
            prop.setProperty("validationProgramStartsWith", valStartsWith);
        }

        if (valLocatedIn != null) {
            prop.setProperty("validationProgramLocation", valLocatedIn);
        }

        if (valProgAndOr != null) {
            prop.setProperty("validationProgramAndOr", valProgAndOr);
        }

        // The pending values are merged into the loaded properties, so keys this class does not
        // know about are saved unchanged.
        helper.saveParamChanges(prop);
    }

    public void collectData() {
        System.out.println("collectData");
    }

    public SASProject getProject() {
        return project;
    }

    public String getProjectSource() {
        return projectSource;
    }

    public String getProjectName() {
        // storeData never writes projectname, so the stored name can only come from the loaded
        // file, or else from the project's own name.
        projectName = prop.getProperty("projectname");
        if (projectName == null) {
            projectName = project.getName();
        }
        return projectName;
    }

    public String getProjectDesc() {
        projectDesc = prop.getProperty("projectdesc");
        if (projectDesc == null) {
            projectDesc = "";
        }
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public String getDBName() {
        DBName = prop.getProperty("validationDBName");
        if (DBName == null) {
            DBName = "validation";
        }
        return DBName;
    }

    public void setDBName(String DBName) {
        // The name is trimmed, so "  validation " is kept as "validation"; a null argument throws
        // a NullPointerException.
        this.DBName = DBName.trim();
    }

    public String getDBLocation() {
        DBLocation = prop.getProperty("validationDBLocation");
        if (DBLocation == null) {
            // Without a stored value, the database location defaults to the helper's config
            // folder.
            DBLocation = helper.getConfigFolder().getPath();
        }
        return DBLocation;
    }

    public void setDBLocation(String DBLocation) {
        File file = new File(DBLocation);
        // A path that is not an existing directory is ignored, and the previous pending value
        // stays in place.
        if (file.isDirectory()) {
            this.DBLocation = FileUtil.toFileObject(new File(DBLocation)).getPath();
        }
    }

    public String getValStartsWith() {
        valStartsWith = prop.getProperty("validationProgramStartsWith");
        if (valStartsWith == null) {
            // Without a stored value, the prefix for validation programs defaults to "v_".
            valStartsWith = "v_";
        }
        return valStartsWith;
    }

    public void setValStartsWith(String valStartsWith) {
        this.valStartsWith = valStartsWith.trim();
    }

    public String getValLocatedIn() {
        valLocatedIn = prop.getProperty("validationProgramLocation");
        if (valLocatedIn == null) {
            valLocatedIn = "";
        }
        return valLocatedIn;
    }

    public void setValLocatedIn(String valLocatedIn) {
        File file = new File(valLocatedIn);
        // As with the database location, only existing directories are accepted, and their path is
        // stored in the form FileObject.getPath gives.
        if (file.isDirectory()) {
            this.valLocatedIn = FileUtil.toFileObject(file).getPath();
        }
    }

    public String getValProgAndOr() {
        valProgAndOr = prop.getProperty("validationProgramAndOr");
        if (valProgAndOr == null) {
            // Without a stored value, the and/or choice defaults to "OR".
            valProgAndOr = "OR";
        }
        return valProgAndOr;
    }

    public void setValProgAndOr(String valProgAndOr) {
        // The value is upper-cased and then trimmed, so " and " is stored as "AND".
        this.valProgAndOr = valProgAndOr.toUpperCase().trim();
    }

}
