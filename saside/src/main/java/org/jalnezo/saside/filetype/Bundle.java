package org.jalnezo.saside.filetype;

import org.openide.util.NbBundle;

/**
 * Lookups of localized strings for this package; each method reads its key from the package's
 * resource bundle.
 */
class Bundle {
/**
 * Looks up a localized string value with key LBL_SAS_EDITOR.
 *
 * @return localized string
 * @see NbBundle#getMessage
 */
 static String LBL_SAS_EDITOR() {
  return NbBundle.getMessage(Bundle.class, "LBL_SAS_EDITOR");
 }

/**
 * Looks up a localized string value with key LBL_SAS_LOADER.
 *
 * @return localized string
 * @see NbBundle#getMessage
 */
 static String LBL_SAS_LOADER() {
  return NbBundle.getMessage(Bundle.class, "LBL_SAS_LOADER");
 }

 private Bundle() {
 }
}
