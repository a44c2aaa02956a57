package org.jalnezo.saside.editor.feature;

import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.IFileServicePackage.AssignmentContextSeqHolder;
import com.sas.iom.SAS.ILanguageService;
import com.sas.iom.SAS.InvalidFieldMask;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import com.sas.rio.MVAConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.RecognitionException;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.lexer.SASLexer;
import org.jalnezo.saside.editor.parser.SASParser;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.netbeans.modules.csl.api.DeclarationFinder;
import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Static index of parsed .sas files that the editor features share. All state lives in static
 * fields and is filled as filerefs are parsed.
 */
public class SASFileSearcher {

    /**
     * Scratch list that only addFiles fills. indexFileOrDirectory empties it after each call, so
     * it never carries files over between calls.
     */
    private static final List<File> queue = new ArrayList<File>();
    /**
     * Keyed by File.getPath(). A value can be null when parsing failed. SASParsedFile removes its
     * own entry when the file is deleted or renamed.
     */
    private static final Map<String, SASParsedFile> parsers = new HashMap<String, SASParsedFile>();

    /**
     * Obtained once, when the class is initialized, and reused by every resolveMacro call.
     */
    private static final ILanguageService sasLanguage = IOMConnection.getILanguageService();

    /**
     * Empty means not looked up yet. It is filled lazily on the first resolveMacro and stays empty
     * if that lookup fails, so the next call tries again.
     */
    private static String WorkLibraryPath = "";

    /**
     * Paths already in parsers keep their existing parse tree; only new paths are parsed.
     */
    private static void indexFileOrDirectory(String fileName) {
        addFiles(new File(fileName));
        for (File f : queue) {
            if (!parsers.containsKey(f.getPath())) {
                parsers.put(f.getPath(), getParseTree(f));
            }
        }
        queue.clear();
    }

    /**
     * Recursive walk. Paths that do not exist are ignored. A file is queued when its trimmed,
     * lower-cased name ends in ".sas", so "Main.SAS" qualifies.
     */
    private static void addFiles(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    if (f != null) {
                        addFiles(f);
                    }
                }
            } else {
                String filename = file.getName().toLowerCase().trim();
                if (filename.endsWith(".sas")) {
                    queue.add(file);
                }
            }
        }
    }

    /**
     * Returns null when the file can't be read or recognized; the failure is only logged.
     * SASParsedFile also calls this to reparse after a change.
     */
    static SASParsedFile getParseTree(File file) {
        try {
            ANTLRInputStream input = new ANTLRInputStream(new FileReader(file));
            Lexer lexer = new SASLexer(input);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            SASParser sasParser = new SASParser(tokens);
            sasParser.setBuildParseTree(true);
            return new SASParsedFile(file, sasParser.program());
        } catch (RecognitionException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        return null;
    }

    /**
     * Opens a new workspace and indexes every fileref whose type is DISK.
     */
    public static void parseSASFilerefs() {
        IFileService iFileService = IOMConnection.createWorkspace().FileService();

        StringSeqHolder fileRefNames = new StringSeqHolder();
        StringSeqHolder filePaths = new StringSeqHolder();
        StringSeqHolder fileTypes = new StringSeqHolder();
        AssignmentContextSeqHolder assignmentContextSeqHolder = new AssignmentContextSeqHolder();

        try {
            iFileService.ListFilerefs(new boolean[0], fileRefNames, 
                assignmentContextSeqHolder, filePaths, fileTypes);
        } catch (InvalidFieldMask ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (GenericError ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        String[] filenames = filePaths.value;
        String[] filetypes = fileTypes.value;
        // filePaths and fileTypes are parallel arrays; counter pairs each path with its type.
        int counter = 0;
        for (String filename: filenames) {
            if (filetypes[counter].equalsIgnoreCase("DISK")) {
                indexFileOrDirectory(filename);
            }
            ++counter;
        }

    }

    public static Map<String, SASParsedFile> getParsers() {
        return parsers;
    }

    /**
     * Expands macroCall by running it with MPRINT and MFILE, which writes the generated code to
     * WORK/<macroName>.sas. Returns that file at offset 0, or NONE if no file appears.
     */
    public static DeclarationFinder.DeclarationLocation resolveMacro(String macroName, String macroCall) {
        // For macroName "m1" the code goes to "<work path>/m1.sas". The options and the MPRINT
        // fileref are cleared afterwards, so later submits don't write into that file.
        String sasStatement =
            "FILENAME MPRINT \"%SYSFUNC(pathname(WORK))/" + macroName + ".sas\";" +
            "OPTIONS MPRINT MFILE;" + macroCall +
            "OPTIONS NOMPRINT NOMFILE;" +
            "FILENAME MPRINT;";
        try {
            if (WorkLibraryPath.isEmpty()) {
                setWorkLibraryPath();
            }
            // Must name the same file the FILENAME statement targets, e.g. "/tmp/work" + "/" +
            // "m1.sas".
            String resolvedPath = WorkLibraryPath.trim() + File.separator + macroName + ".sas";
            FileObject resolvedFileOjbect = FileUtil.toFileObject(new File(resolvedPath));
            // Deleting first means the validity check after Submit succeeds only if this
            // submission wrote the file.
            if (resolvedFileOjbect != null && resolvedFileOjbect.isValid()) {
                // If an older macro has been previously resolved, the content is overriden
                resolvedFileOjbect.delete();
            }
            sasLanguage.Submit(sasStatement);
            // Looked up again because the earlier FileObject was deleted or did not exist.
            resolvedFileOjbect = FileUtil.toFileObject(new File(resolvedPath));
            if (resolvedFileOjbect != null && resolvedFileOjbect.isValid()) {
                try {
                    // A failure writing the header is logged, but the location is still returned.
                    setFileHeader(resolvedFileOjbect, macroCall);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                        Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (IOException ex) {
                    Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                        Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
                return new DeclarationFinder.DeclarationLocation(resolvedFileOjbect, 0);
            }
        } catch (GenericError ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return DeclarationFinder.DeclarationLocation.NONE;
    }

    /**
     * Reads the WORK path from dictionary.libnames. On any failure WorkLibraryPath keeps its
     * previous value. The connection is released after both outcomes.
     */
    private static void setWorkLibraryPath() {
        MVAConnection con = null;
        try {
            con = DataSource.getConnection();
            Statement stat = con.createStatement();
            String query = "select path from dictionary.libnames where libname = 'WORK' ";
            ResultSet result = stat.executeQuery(query);
            result.next();
            WorkLibraryPath = result.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        DataSource.releaseConnection(con);
    }

    /**
     * Rewrites the whole file with a comment banner followed by its former content. A read error
     * is logged, and the banner plus the lines read so far are written. If the file is locked
     * elsewhere it is left unchanged.
     */
    private static void setFileHeader(FileObject fileObject, String macroCall)
        throws FileNotFoundException, IOException {
        
        List<String> strFile = new ArrayList<String>();
        strFile.add("/*********************************************************************");
        strFile.add("*                         ATTENTION!!!                               *");
        strFile.add("**********************************************************************");
        strFile.add("MACRO CALL: " + macroCall);
        strFile.add("**********************************************************************");
        strFile.add("*     The content below was generated automatically by resolving     *");
        strFile.add("*     the macro call above using MPRINT. It is not the macro file!   *");
        strFile.add("*********************************************************************/");

        // Reading finishes and the reader is closed before the output stream opens, because the
        // same file is overwritten.
        BufferedReader from = new BufferedReader(new InputStreamReader(fileObject.getInputStream()));
        try {
            String line;
            while ((line = from.readLine()) != null) {
                strFile.add(line);
            }
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } finally {
            from.close();
        }

        FileLock lock;
        try {
            lock = fileObject.lock();
        } catch (FileAlreadyLockedException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(
                Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return;
        }
        try {
            PrintWriter to = new PrintWriter(fileObject.getOutputStream(lock));
            try {
                for (String line : strFile) {
                    to.println(line);
                }
            } finally {
                to.close();
            }
        } finally {
            // Released even when writing throws.
            lock.releaseLock();
        }
    }
}
