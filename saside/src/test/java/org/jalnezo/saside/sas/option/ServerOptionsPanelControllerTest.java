/*
 * Checks that the server options page shows settings stored under the older preference keys and
 * the keyring entry "pass". Applying the page writes them back, with "Local" as the description.
 * The stored values are removed right after update, so the asserted values can only come from the
 * panel through applyChanges.
 */
package org.jalnezo.saside.sas.option;

import java.util.prefs.Preferences;
import org.netbeans.api.keyring.Keyring;
import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

public class ServerOptionsPanelControllerTest {

    @Test
    public void thePageShowsTheOlderSettingsAndStoresThemBack() throws Exception {
        Preferences prefs = NbPreferences.forModule(ServerPanel.class);
        prefs.put("Server", "sashost");
        prefs.put("Port", "8591");
        prefs.put("Username", "olduser");
        Keyring.save("pass", "oldpass".toCharArray(), "");
        ServerOptionsPanelController controller = new ServerOptionsPanelController();
        assertTrue(controller.getComponent(Lookup.EMPTY) instanceof ServerPanel);
        controller.update();
        // Stored values are cleared after update, so the values checked after applyChanges must
        // come from the panel.
        forget(prefs);
        assertTrue(controller.isValid());
        controller.applyChanges();
        assertEquals("Local|sashost|8591|olduser|oldpass", prefs.get("Description", null) + "|" + prefs.get("Server", null) + "|"
                + prefs.get("Port", null) + "|" + prefs.get("Username", null) + "|" + new String(Keyring.read("pass")));
        forget(prefs);
    }

    private static void forget(Preferences prefs) {
        // Description is removed too, since applyChanges writes it even though the test never set
        // it.
        for (String key : new String[]{"Description", "Server", "Port", "Username"}) {
            prefs.remove(key);
        }
        Keyring.delete("pass");
    }
}
