/*
 * Adds three categories to the project type's customizer: general, validation database and
 * validation program. They are registered at positions 10, 20 and 30, so they appear in that
 * order. Each registered factory method creates a provider that holds one category name.
 * createCategory turns that name into a category whose id is the name and whose title is
 * localized. createComponent maps the category id back to its panel and hands the panel the
 * SASProjectProperties found in the customizer's lookup.
 */
package org.jalnezo.saside.projecttype.customizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jalnezo.saside.projecttype.SASProject;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;

public class SASCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider {

    /**
     * This must equal the project type id used in the root node's layer path, or the categories
     * will not be attached to this project type.
     */
    public static final String TYPE = "org-jalnezo-saside-projecttype-SASProject";
    public static final String GENERAL = "GENERAL";
    public static final String VALDATABASE = "VALDATABASE";
    public static final String VALPROGRAM = "VALPROGRAM";

    private final String name;

    public SASCompositePanelProvider(String name) {
        this.name = name;
    }

    @Override
    public ProjectCustomizer.Category createCategory(Lookup context) {

        SASProject project = context.lookup(SASProject.class);
        // This check runs only when assertions are enabled; the project must be in the customizer
        // context.
        assert project != null;

        ProjectCustomizer.Category category = null;
        if (GENERAL.equals(name)) {
            category = ProjectCustomizer.Category.create(
                    GENERAL,
                    Bundle.Config_General(),
                    null,
                    new ProjectCustomizer.Category[0]);
        } else if (VALDATABASE.equals(name)) {
            category = ProjectCustomizer.Category.create(
                    VALDATABASE,
                    Bundle.Config_ValDatabase(),
                    null,
                    new ProjectCustomizer.Category[0]);
        } else if (VALPROGRAM.equals(name)) {
            category = ProjectCustomizer.Category.create(
                    VALPROGRAM,
                    Bundle.Config_ValProgram(),
                    null,
                    new ProjectCustomizer.Category[0]);
        }
        // With assertions disabled, an unknown name falls through and null is returned.
        assert category != null : "No category for name: " + name;
        return category;
    }

    @Override
    public JComponent createComponent(ProjectCustomizer.Category category, Lookup context) {
        String categoryName = category.getName();
        SASProject project = context.lookup(SASProject.class);
        assert project != null;
        // Every panel receives whatever properties object the context lookup holds, so edits from
        // all pages collect in that one object.
        SASProjectProperties uiProperties = context.lookup(SASProjectProperties.class);

        if (GENERAL.equals(categoryName)) {
            return new GeneralPanel(category, uiProperties);
        } else if (VALDATABASE.equals(categoryName)) {
            return new ValDatabasePanel(category, uiProperties);
        } else if (VALPROGRAM.equals(categoryName)) {
            return new ValProgramPanel(category, uiProperties);
        } else {
            // An unknown category fails the assertion when assertions are enabled; otherwise an
            // empty panel is shown in its place.
            assert false : "No component found for " + category.getDisplayName();
            return new JPanel();
        }
    }

    @ProjectCustomizer.CompositeCategoryProvider.Registration(projectType = TYPE, position = 10)
    public static SASCompositePanelProvider createGeneral() {
        return new SASCompositePanelProvider(GENERAL);
    }

    @ProjectCustomizer.CompositeCategoryProvider.Registration(projectType = TYPE, position = 20)
    public static SASCompositePanelProvider createValidationDatabase() {
        return new SASCompositePanelProvider(VALDATABASE);
    }

    @ProjectCustomizer.CompositeCategoryProvider.Registration(projectType = TYPE, position = 30)
    public static SASCompositePanelProvider createValidationProgram() {
        return new SASCompositePanelProvider(VALPROGRAM);
    }
}
