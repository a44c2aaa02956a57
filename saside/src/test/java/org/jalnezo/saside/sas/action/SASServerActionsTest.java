/*
 * Tests the server add, list, make-default, edit and remove flow against one SasServer that is
 * shared by the whole class. Each test starts from an empty registry with no stored LAST_SERVER_ID
 * preference. The tests drive the wizard panel, the NewSASServerPanel form and the edit action's
 * dialog by reading their private Swing fields through reflection. They then make the same
 * registry calls the actions make. The server node listing is polled until the expected number of
 * children appears.
 */
package org.jalnezo.saside.sas.action;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;
import org.jalnezo.saside.sas.node.SASConfigRootNode;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.sas.wizard.NewSASServerVisualPanel3;
import org.jalnezo.saside.sas.wizard.NewSASServerWizardIterator;
import org.jalnezo.saside.sas.wizard.NewSASServerWizardPanel3;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.DialogDescriptor;
import org.openide.NotificationLineSupport;
import org.openide.WizardDescriptor;
import org.openide.nodes.Node;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

public class SASServerActionsTest {

    /**
     * Started with port 0 and read back through getPort, so every form and SASServer built here
     * uses the port the server actually got.
     */
    private static SasServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SasServer.start(0, "sasuser", "secret");
    }

    @AfterClass
    public static void stopServer() {
        // Leaves an empty registry behind, so nothing later still points at the stopped server.
        SASServerRegistry.saveSASServers(new ArrayList<>());
        server.stop();
    }

    @Before
    public void noServers() {
        // Clearing both the saved list and LAST_SERVER_ID lets the first new id come out as 1,
        // which the wizard test asserts.
        SASServerRegistry.saveSASServers(new ArrayList<>());
        NbPreferences.forModule(NewSASServerPanel.class).remove("LAST_SERVER_ID");
    }

    @Test
    public void theWizardFinishesOnlyAfterASuccessfulConnectionTest() throws Exception {
        NewSASServerWizardIterator iterator = new NewSASServerWizardIterator();
        // The cast throws ClassCastException unless a new iterator starts on this connection
        // panel; readSettings is called before the form is used.
        NewSASServerWizardPanel3 panel = (NewSASServerWizardPanel3) iterator.current();
        panel.readSettings(new WizardDescriptor(iterator));
        NewSASServerVisualPanel3 form = panel.getComponent();
        // isValid follows the latest Test Connection click: a wrong password leaves the panel
        // invalid, and retyping the right one and clicking again makes it valid.
        fill(form, "Stand-in", "wrong");
        assertFalse(panel.isValid());
        fill(form, "Stand-in", "secret");
        assertTrue(panel.isValid());

        // as NewMenuSASServerAction does on Finish
        SASServerRegistry.addSASServer(new SASServer(form.getId(), form.getServerName(), form.getDescription(), form.getPort(),
                form.getUsername(), form.getPassword(), form.isDefaultServer(), form.isServerChecked()));
        // With an empty registry, index 0 is the server just added; with no other server, the form
        // marked it as the default.
        SASServer added = SASServerRegistry.getSASServers().get(0);
        assertEquals(1, added.getId());
        assertTrue(added.isDefaultServer());
        assertEquals("secret", new String(added.getPassword()));
    }

    @Test
    public void serversAreListedMadeDefaultEditedAndRemovedAsTheActionsDo() throws Exception {
        // The first server is registered directly as default and verified, so the second server,
        // built from the dialog, is expected to come back not default.
        SASServerRegistry.addSASServer(new SASServer(1, "localhost", "First", server.getPort(), "sasuser", "secret".toCharArray(), true, true));
        NewSASServerPanel dialog = new NewSASServerPanel();
        fill(dialog, "Second", "secret");
        assertTrue(dialog.isServerChecked());
        assertFalse(dialog.isDefaultServer());
        SASServerRegistry.addSASServer(new SASServer(dialog.getId(), dialog.getServerName(), dialog.getDescription(), dialog.getPort(),
                dialog.getUsername(), dialog.getPassword(), dialog.isDefaultServer(), dialog.isServerChecked()));
        // Both servers were checked, so each tooltip pairs its description with the Verified
        // marker, in registry order.
        assertEquals("[First [Verified], Second [Verified]]", nodes(2));

        SASServer second = SASServerRegistry.getSASServers().get(1);
        // The action runs with a null event; afterwards the default flag has moved from the first
        // server to the second, leaving exactly one default.
        new DefaultSASServerAction(second).actionPerformed(null);
        List<SASServer> servers = SASServerRegistry.getSASServers();
        assertFalse(servers.get(0).isDefaultServer());
        assertTrue(servers.get(1).isDefaultServer());

        NewSASServerPanel edit = new NewSASServerPanel();
        // loadServer keeps the second server's id in the form, so editSASServer replaces that
        // entry: the description changes and the default flag survives.
        edit.loadServer(servers.get(1));
        fill(edit, "Second, edited", "secret");
        SASServerRegistry.editSASServer(new SASServer(edit.getId(), edit.getServerName(), edit.getDescription(), edit.getPort(),
                edit.getUsername(), edit.getPassword(), edit.isDefaultServer(), edit.isServerChecked()));
        assertEquals("Second, edited", SASServerRegistry.getSASServers().get(1).getDescription());
        assertTrue(SASServerRegistry.getSASServers().get(1).isDefaultServer());

        SASServerRegistry.removeSASServer(servers.get(1));
        // Removing by the object read before the edit still leaves only First in the listing.
        assertEquals("[First [Verified]]", nodes(1));
    }

    /** Empty closing options keep the platform's dialog open when OK is refused. */
    @Test
    public void theEditDialogOpenedAgainRefusesAnEmptyPortWithAWarning() throws Exception {
        SASServer first = new SASServer(1, "localhost", "First", server.getPort(), "sasuser", "secret".toCharArray(), true, true);
        SASServerRegistry.addSASServer(first);
        EditSASServerAction edit = new EditSASServerAction(first);
        // Pressing Cancel through the descriptor's button listener before the dialog is ever shown
        // makes the next showing a reopened one.
        DialogDescriptor d = (DialogDescriptor) field(edit, "d");
        d.getButtonListener().actionPerformed(new ActionEvent(DialogDescriptor.CANCEL_OPTION, 0, null));
        // The dialog object already exists before the action runs, since it is read and polled
        // here.
        Dialog dialog = (Dialog) field(edit, "dialog");
        // The action is queued on the event dispatch thread, and the loop waits up to 100 × 50 ms,
        // about 5 s, for the dialog to show.
        EventQueue.invokeLater(() -> edit.actionPerformed(null));
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        Object form = field(edit, "newSASServerPanel");
        // A blank port plus Test Connection, then OK, must be refused with this warning rather
        // than closing the dialog.
        text(form, "txtPort").setText("");
        ((AbstractButton) field(form, "butTestConnection")).doClick();
        d.getButtonListener().actionPerformed(new ActionEvent(DialogDescriptor.OK_OPTION, 0, null));
        assertEquals("Please specify port", ((NotificationLineSupport) field(edit, "supp")).getWarningMessage());
        assertArrayEquals(new Object[0], d.getClosingOptions());
        // Disposed on the event thread so the shown dialog does not outlive the test.
        EventQueue.invokeAndWait(dialog::dispose);
    }

    /** Types the settings into the form of the wizard or the dialog and presses its Test Connection. */
    private static void fill(Object form, String description, String password) throws Exception {
        // Only description and password vary between calls; the server and user are fixed, and the
        // port is the live server's.
        text(form, "txtDescription").setText(description);
        text(form, "txtServer").setText("localhost");
        text(form, "txtPort").setText(String.valueOf(server.getPort()));
        text(form, "txtUsername").setText("sasuser");
        text(form, "txtPassword").setText(password);
        ((AbstractButton) field(form, "butTestConnection")).doClick();
    }

    private static JTextComponent text(Object form, String name) throws Exception {
        return (JTextComponent) field(form, name);
    }

    private static Object field(Object form, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so each named field must be
        // declared there; otherwise NoSuchFieldException is thrown.
        Field f = form.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(form);
    }

    /** The tooltips of the server nodes under SAS Servers, once there are {@code count} of them. */
    private static String nodes(int count) throws Exception {
        // Polls up to 100 times, 50 ms apart; if the count never matches, the last listing read is
        // returned, so the assertion shows the mismatch.
        Node[] nodes = {};
        for (int i = 0; i < 100 && nodes.length != count; i++) {
            Thread.sleep(50);
            nodes = SASConfigRootNode.getDefault().getChildren().getNodes(true);
        }
        List<String> tips = new ArrayList<>();
        for (Node node : nodes) {
            tips.add(node.getShortDescription());
        }
        return tips.toString();
    }
}
