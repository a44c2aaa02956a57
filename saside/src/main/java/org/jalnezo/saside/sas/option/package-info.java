/**
 * Registers the top-level SAS category in Tools > Options; its id is the location sub-panels
 * register under.
 */
@OptionsPanelController.ContainerRegistration(id = "SAS",
        categoryName = "#OptionsCategory_Name_SAS",
        iconBase = "org/jalnezo/saside/sas/resource/sas32.png",
        keywords = "#OptionsCategory_Keywords_SAS",
        keywordsCategory = "SAS")
package org.jalnezo.saside.sas.option;

import org.netbeans.spi.options.OptionsPanelController;
