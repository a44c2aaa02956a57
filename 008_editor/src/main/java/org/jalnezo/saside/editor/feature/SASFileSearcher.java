package org.jalnezo.saside.editor.feature;

import com.sas.iom.SAS.IBinaryStream;
import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.IFileServicePackage.AssignmentContextSeqHolder;
import com.sas.iom.SAS.IFileref;
import com.sas.iom.SAS.ILanguageService;
import com.sas.iom.SAS.InvalidFieldMask;
import com.sas.iom.SAS.StreamOpenMode;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.OctetSeqHolder;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import com.sas.rio.MVAConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.lexer.SASLexer;
import org.jalnezo.saside.editor.parser.SASParser;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.netbeans.modules.csl.api.DeclarationFinder;
import org.omg.CORBA.StringHolder;
import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.Places;

/**
 * This class implements search logic for SAS source files.
 */
public class SASFileSearcher {

    /** This queue holds the list of files we must index */
    private static final List<File> queue = new ArrayList<File>();
    /** This map holds the parsed files, keyed by file path */
    private static final Map<String, SASParsedFile> parsers = new HashMap<String, SASParsedFile>();

    /** Get the IOM interface to SAS */
    final private static ILanguageService sasLanguage = IOMConnection.getILanguageService();
    /** Hold the path of the WORK library */
    private static String WorkLibraryPath = "";

    /**
     * Start the indexation of the SAS source files for a given file or directory.
     * @param fileName File or directory to index
     */
    private static void indexFileOrDirectory(String fileName) {
        // Only the top path is walked here; SAS files found under it are gathered into the shared
        // queue before any of them is parsed.
        addFiles(new File(fileName));

        for (File f : queue) {
            // A path parsed once is never parsed again, even if the file has changed since; a null
            // result from a failed parse is stored too and also blocks a retry.
            if (!parsers.containsKey(f.getPath())) {
                parsers.put(f.getPath(), getParseTree(f));
            }
        }

        // The queue is cleared so the next fileref begins with no leftover entries.
        queue.clear();
    }

    private static void addFiles(File file) {
        if (file.exists()) {
            // A file that does not exist is skipped without a message.
            if (file.isDirectory()) {  // Is this a directory?
                // Recursively index the files in the directory
                for (File f : file.listFiles()) {
                    if (f != null) {
                        addFiles(f);
                    }
                }
            } else {
                // The match ignores case, so "Main.SAS" is queued as well as "main.sas".
                String filename = file.getName().toLowerCase().trim();

                // Check if a name of a SAS file
                if (filename.endsWith(".sas")) {
                    queue.add(file);
                }
            }
        }
    }

    /**
     * Parse a SAS source file to get a parse tree.
     * @param file The SAS source file we need to parse.
     * @return The parsed file, or null if parsing failed.
     */
    static SASParsedFile getParseTree(File file) {
        try {
            ANTLRInputStream input = new ANTLRInputStream(new FileReader(file));
            Lexer lexer = new SASLexer(input);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            SASParser sasParser = new SASParser(tokens);
            sasParser.setBuildParseTree(true);
            // Only the program rule is parsed; whatever tree it returns is wrapped together with
            // its source file.
            return new SASParsedFile(file, sasParser.program());
        } catch (RecognitionException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        // Callers get null for a lexer/parser failure or an unreadable file and must allow for it.
        return null;
    }

    /**
     * Build the list of SAS source files to parse through a series of methods
     * calls on the IOM interface.
     * Parse the SAS source files from the list.
     */
    public static void parseSASFilerefs() {
        IFileService iFileService = IOMConnection.createWorkspace().FileService();

        StringSeqHolder filerefNames = new StringSeqHolder();
        StringSeqHolder paths = new StringSeqHolder();
        StringSeqHolder pathTypes = new StringSeqHolder();
        AssignmentContextSeqHolder assignmentContextSeqHolder = new AssignmentContextSeqHolder();

        try {
            // An empty field mask is passed to ListFilerefs. If the call fails, the holders keep
            // their initial values, which the loop below then reads.
            iFileService.ListFilerefs(new boolean[0], filerefNames, assignmentContextSeqHolder, paths, pathTypes);
        } catch (InvalidFieldMask ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (GenericError ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        String[] filenames = paths.value;
        String[] filetypes = pathTypes.value;

        // paths and pathTypes are read as parallel arrays: the counter pairs each path with its
        // type at the same index.
        int counter = 0;
        for (String filename : filenames) {
            // Only filerefs of type DISK are indexed, because they are the only ones that give a
            // local path that File can walk.
            if (filetypes[counter].equalsIgnoreCase("DISK")) {
                indexFileOrDirectory(filename);
            }
            counter++;
        }
    }

    public static Map<String, SASParsedFile> getParsers() {
        return parsers;
    }

    /**
     * Resolve and create a physical file from the macro search specification.
     * @param macroName Name of the macro looked up
     * @param macroCall Macro search specification
     * @return A declaration location with the file created and embedding the
     * resolved macro or an empty declaration location.
     */
    public static DeclarationFinder.DeclarationLocation resolveMacro(String macroName, String macroCall) {
        // The generated data step deletes any stale <macroName>.sas in WORK before MPRINT is sent
        // there, so the file holds only the output of this call.
        String sasStatement = "data _null_;";
        sasStatement += "    fname=\"" + macroName + "\";";
        // Both the macro name and the call are placed into SAS source without escaping, so a
        // double quote in macroName ends the string literal.
        sasStatement += "    fpath=\"%SYSFUNC(pathname(WORK))/" + macroName + ".sas\";";
        sasStatement += "    rc=filename(fname,fpath);";
        sasStatement += "    if rc = 0 and fexist(fname) then";
        sasStatement += "       rc=fdelete(fname);";
        sasStatement += "    rc=filename(fname);";
        sasStatement += "run;";
        // The MPRINT fileref together with the MFILE option makes SAS write the macro-generated
        // code to that file. The options are switched off and the fileref cleared afterwards so
        // later submits are not captured.
        sasStatement += "FILENAME MPRINT \"%SYSFUNC(pathname(WORK))/" + macroName + ".sas\";";
        sasStatement += "OPTIONS MPRINT MFILE;";
        sasStatement += macroCall;
        sasStatement += "OPTIONS NOMPRINT NOMFILE;";
        sasStatement += "FILENAME MPRINT;";

        try {
            // The WORK path is looked up once and cached for later calls; if the lookup fails it
            // stays empty and is tried again on the next call.
            if (WorkLibraryPath.isEmpty()) {
                setWorkLibraryPath();
            }

            sasLanguage.Submit(sasStatement);

            // This path must match the one the submitted code built from pathname(WORK), for
            // example "<work>/mymacro.sas".
            String resolvedPath = FilenameUtils.separatorsToSystem(WorkLibraryPath.trim() + File.separator + macroName + ".sas");
            FileObject resolvedFileObject = copyData(resolvedPath);

            if ((resolvedFileObject != null) && resolvedFileObject.isValid()) {
                try {
                    // A failure to add the header is logged, but the location is still returned,
                    // without the header.
                    setFileHeader(resolvedFileObject, macroCall);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (IOException ex) {
                    Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
                // The returned location points at offset 0, the top of the local copy.
                return new DeclarationFinder.DeclarationLocation(resolvedFileObject, 0);
            }
        } catch (GenericError ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        return DeclarationFinder.DeclarationLocation.NONE;
    }

    private static void setWorkLibraryPath() {
        MVAConnection con = null;

        try {
            con = DataSource.getConnection();
            Statement stat = con.createStatement();
            String query = "select path from dictionary.libnames where libname = 'WORK' ";

            ResultSet result = stat.executeQuery(query);
            // The return value of next() is ignored; if no WORK row comes back, getString throws
            // and the exception is logged.
            result.next();
            WorkLibraryPath = result.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        // The connection is released on every path, including when getConnection failed and con is
        // still null.
        DataSource.releaseConnection(con);
    }

    /**
     * Prepend a notice header naming the macro call to the resolved file.
     */
    private static void setFileHeader(FileObject fileObject, String macroCall) throws FileNotFoundException, IOException {
        List<String> strFile = new ArrayList<String>();
        strFile.add("/*********************************************************************");
        strFile.add("*                         ATTENTION!!!                               *");
        strFile.add("**********************************************************************");
        strFile.add("MACRO CALL: " + macroCall);
        strFile.add("**********************************************************************");
        strFile.add("*     The content below was generated automatically by resolving     *");
        strFile.add("*     the macro call above using MPRINT. It is not the macro file!   *");
        strFile.add("*********************************************************************/");

        // The whole existing file is read into memory so the header can be put in front of it;
        // FileObject has no insert-at-start.
        BufferedReader from = new BufferedReader(new InputStreamReader(fileObject.getInputStream()));
        try {
            String line;
            while ((line = from.readLine()) != null) {
                strFile.add(line);
            }
        } catch (IOException e) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(e));
        } finally {
            from.close();
        }

        FileLock lock;
        try {
            lock = fileObject.lock();
        } catch (FileAlreadyLockedException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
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
            // The lock is released only after the writer is closed, so the content is fully
            // written while the lock is held.
            lock.releaseLock();
        }
    }

    /**
     * Copy a file from the SAS server into the local cache directory.
     */
    private static FileObject copyData(String filename) throws GenericError, IOException {
        // The local copy takes only the base name, so macros with the same name from different
        // WORK paths overwrite one another in the cache.
        File destinationFile = Places.getCacheSubfile(FilenameUtils.getName(FilenameUtils.separatorsToSystem(filename)));

        if (destinationFile.exists()) {
            destinationFile.delete();
        }

        FileOutputStream fos = new FileOutputStream(destinationFile);
        IFileService fileService = IOMConnection.getIFileService();
        // A temporary DISK fileref is assigned to the server path. An empty name lets SAS choose
        // one, and the chosen name is returned in the StringHolder, which is thrown away.
        IFileref fileRef = fileService.AssignFileref("", "DISK", filename, "", new StringHolder());
        IBinaryStream fis = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);

        boolean readMore = true;
        OctetSeqHolder tempData = new OctetSeqHolder();
        // The file is read in chunks of up to 1024 bytes until an empty chunk comes back, which
        // marks the end of the stream.
        while (readMore) {
            fis.Read(1024, tempData);
            if (tempData.value.length == 0) {
                readMore = false;
            } else {
                fos.write(tempData.value);
            }
        }
        // The streams are closed only on the normal path; an exception while reading leaves both
        // open.
        fis.Close();
        fos.close();

        // The result may be null if the file cannot be turned into a FileObject; resolveMacro
        // checks for that.
        FileObject fileObject = FileUtil.toFileObject(destinationFile);

        return fileObject;
    }
}
