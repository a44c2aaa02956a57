package org.jalnezo.saside.filetype.log;

import org.openide.util.NbBundle;

/**
 * Lookups of localized strings for the log package; each method reads its key from the package
 * resource bundle.
 */
class Bundle {
/**
 * Looks up a localized string value with key LBL_Log_EDITOR.
 *
 * @return localized string
 * @see NbBundle#getMessage
 */
 static String LBL_Log_EDITOR() {
  return NbBundle.getMessage(Bundle.class, "LBL_Log_EDITOR");
 }

/**
 * Looks up a localized string value with key LBL_Log_LOADER.
 *
 * @return localized string
 * @see NbBundle#getMessage
 */
 static String LBL_Log_LOADER() {
  return NbBundle.getMessage(Bundle.class, "LBL_Log_LOADER");
 }

 private Bundle() {
 }
}
