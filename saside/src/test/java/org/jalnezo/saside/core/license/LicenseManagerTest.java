/*
 * Checks that LicenseManager.checkFileLicense turns down a file in PGP message armour whose body
 * is plain text rather than a licence; the file lives in a JUnit temporary folder removed after
 * the test.
 */
package org.jalnezo.saside.core.license;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;

public class LicenseManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesAMadeUpLicenceFile() throws Exception {
        File licence = tmp.newFile("made-up.lic");
        Files.writeString(licence.toPath(), "-----BEGIN PGP MESSAGE-----\nnot a licence\n-----END PGP MESSAGE-----\n");
        assertFalse(new LicenseManager(false).checkFileLicense(licence.getPath()));
    }
}
