/*
 * Checks code completion and go to declaration against a SasServer from the stubs package, started
 * once for the class. Startup loads the file searcher, starts the server, makes it the only
 * registered server and opens a workspace. The tests then create tables, macro variables, compiled
 * macros and filerefs on the server with executeSASStatement and expect them in proposals and
 * declaration lookups, together with macros defined in the parsed file. Teardown closes the
 * workspace, releases the connection pool, empties the registry and stops the server.
 */
package org.jalnezo.saside.editor.feature;

import static org.jalnezo.saside.editor.parser.SASLanguageParserTest.document;
import static org.jalnezo.saside.editor.parser.SASLanguageParserTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jalnezo.saside.editor.parser.SASParserResult;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.csl.api.CodeCompletionContext;
import org.netbeans.modules.csl.api.CodeCompletionHandler.QueryType;
import org.netbeans.modules.csl.api.CompletionProposal;
import org.netbeans.modules.csl.api.DeclarationFinder.DeclarationLocation;
import org.netbeans.modules.csl.spi.ParserResult;

/** Completion and go to declaration with the stand-in SAS server, registered as the server registry does. */
public class SASServerFeaturesTest {

    /**
     * Shared by both tests; startServer sets it and stopServer stops it.
     */
    private static SasServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the file searcher is loaded before any connection exists, as by a Ctrl+click before the first run
        SASFileSearcher.getParsers();
        // The port the server listens on is read back with getPort for the registration.
        server = SasServer.start(0, "sasuser", "secret");
        // Empties the saved server list so the registered server is the only one.
        SASServerRegistry.saveSASServers(new ArrayList<>());
        SASServerRegistry.addSASServer(new SASServer(1, "localhost", "Stand-in", server.getPort(), "sasuser",
                "secret".toCharArray(), true, true));
        // The executeSASStatement calls in the tests run in this workspace, so it has to exist
        // before any test.
        IOMConnection.createWorkspace();
    }

    @AfterClass
    public static void stopServer() {
        // Undoes the setup in reverse order: workspace, pool, registry, then the server.
        IOMConnection.closeWorkspace();
        DataSource.releaseSASConnectionPool();
        SASServerRegistry.saveSASServers(new ArrayList<>());
        server.stop();
    }

    /**
     * Runs a completion query at a fixed caret with the given prefix, matching by prefix and
     * ignoring case. Each proposal becomes its name, a space and its right-hand HTML, for example
     * "HEIGHT Work.People".
     */
    private static List<String> complete(SASParserResult result, int caret, String prefix) {
        List<String> names = new ArrayList<>();
        for (CompletionProposal proposal : new SASCodeCompletionHandler().complete(new CodeCompletionContext() {
            public int getCaretOffset() { return caret; }
            public ParserResult getParserResult() { return result; }
            public String getPrefix() { return prefix; }
            public QueryType getQueryType() { return QueryType.COMPLETION; }
            public boolean isPrefixMatch() { return true; }
            public boolean isCaseSensitive() { return false; }
        }).getItems()) {
            names.add(proposal.getName() + " " + proposal.getRhsHtml(null));
        }
        return names;
    }

    @Test
    public void completesColumnsMacroVariablesAndMacrosOfServerAndFile() throws Exception {
        // Creates WORK.PEOPLE with a HEIGHT column, so that column completion has a server table
        // to draw on.
        assertTrue(IOMConnection.executeSASStatement("proc sql; create table work.people as select * from (values ('Ann', 160.0)) as t(name, height); quit;"));
        assertTrue(IOMConnection.executeSASStatement("%let colour = red;"));
        // The caret is put at the end of the text, just after the partly typed call "%tw".
        String text = "%macro twice(n); %mend;\n%tw";
        SASParserResult result = parse(document(text));
        // An empty prefix offers proposals from every source: the file's macro, a macro compiled
        // on the server, a WORK column, a global macro variable and a keyword.
        assertTrue(complete(result, text.length(), "").containsAll(Arrays.asList("%twice Macro in File",
                "%ezsubsetdataset Compiled Macro", "HEIGHT Work.People", "&colour Macro Variable(global)", "data Keyword")));
        // The prefix "%tw" narrows the proposals to the file's own macro twice.
        assertEquals("[%twice Macro in File]", complete(result, text.length(), "%tw").toString());
    }

    @Test
    public void findsAMacroInAFilerefsFilesAndOneTheServerCompiled() throws Exception {
        File dir = Files.createTempDirectory("macros").toFile();
        Files.writeString(new File(dir, "other.sas").toPath(), "/* mine */\n%macro other(x);\n%put &x;\n%mend;\n");
        // The fileref mymacs points at the temporary directory, which is where the finder has to
        // look for other.sas.
        assertTrue(IOMConnection.executeSASStatement("filename mymacs \"" + dir.getPath() + "\";"));
        assertTrue(IOMConnection.executeSASStatement("%macro gen; proc sql; create table work.g as select 1 as one; quit; %mend;"));
        String text = "%other(1);\n%gen;\n";
        SASParserResult result = parse(document(text));
        // Offset 1 lies inside "%other"; the declaration is found in other.sas at the start of its
        // %macro statement.
        DeclarationLocation location = new SASDeclarationFinder().findDeclaration(result, 1);
        assertEquals("other.sas 11", location.getFileObject().getNameExt() + " " + location.getOffset());
        // %gen exists only as a macro compiled on the server, so the location is a file that holds
        // its expansion: the call line and the generated proc sql.
        location = new SASDeclarationFinder().findDeclaration(result, text.indexOf("%gen") + 1);
        String expansion = location.getFileObject().asText();
        assertTrue(expansion, expansion.contains("MACRO CALL: %gen;") && expansion.contains("proc sql;"));
        // Deletes the generated expansion file once it has been read.
        location.getFileObject().delete();
        text = "%macro twice(n); %mend;\n%twice";
        // The macro defined in the same text is found at offset 0 when the caret is at the end of
        // "%twice".
        assertEquals(0, new SASDeclarationFinder().findDeclaration(parse(document(text)), text.length()).getOffset());
    }
}
