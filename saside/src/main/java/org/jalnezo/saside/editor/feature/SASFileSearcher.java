/*
 * Indexes SAS source files for the editor and resolves macro calls against a SAS server.
 * parseSASFilerefs asks a workspace file service for its filerefs and walks each DISK one through
 * addFiles, which fills the shared queue with .sas files; indexFileOrDirectory then parses each
 * new file into the static parsers map, keyed by path. resolveMacro submits code that writes the
 * MPRINT expansion of a macro call to a file in the WORK library. It copies that file into the
 * local cache with copyData, puts a notice at its top with setFileHeader, and returns its
 * location. The WORK path is looked up once over SQL and kept in a static field.
 */
package org.jalnezo.saside.editor.feature;

import com.sas.iom.SAS.IBinaryStream;
import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.IFileServicePackage.AssignmentContextSeqHolder;
import com.sas.iom.SAS.IFileref;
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
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class SASFileSearcher {

    // List of files to be indexed
    private static final List<File> queue = new ArrayList<>();
    /**
     * Parse results keyed by File.getPath(). An existing key is never replaced, so a file keeps
     * the tree from its first parse. A value is null when parsing that file failed.
     */
    private static final Map<String, SASParsedFile> parsers = new HashMap<>();
    /**
     * Empty means the path has not been looked up yet. If the lookup fails, it stays empty and the
     * next resolveMacro call tries again.
     */
    private static String workLibraryPath = "";

    /**
     * @param fileName is the path to a file or directory of files
     */
    private static void indexFileOrDirectory(String fileName) {
        // ...and index them
        addFiles(new File(fileName));
        // The queue is filled by addFiles just above and drained here. The containsKey check means
        // a path already in the map, or listed twice, is parsed only once.
        for (File f : queue) {
            if (!parsers.containsKey(f.getPath())) {
                parsers.put(f.getPath(), getParseTree(f));
            }
        }
        // Clearing keeps entries from this walk out of the next call's loop.
        queue.clear();
    }

    /**
     * Walks depth first and adds matching files to the queue. A path that does not exist is
     * ignored without any message.
     */
    private static void addFiles(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles gives null when the directory cannot be read; such a directory is
                // skipped.
                if (children == null) {
                    return;
                }
                for (File f : children) {
                    if (f != null) {
                        addFiles(f);
                    }
                }
            } else {
                // The match ignores case and surrounding spaces, so "Report.SAS" becomes
                // "report.sas" and is queued.
                String filename = file.getName().toLowerCase().trim();
                //use only the supported file types
                if (filename.endsWith(".sas")) {
                    queue.add(file);
                }
            }
        }
    }

    /**
     * Lexes and parses the whole file from the program rule. On a recognition or I/O failure it
     * logs the stack trace and returns null instead of throwing.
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
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return null;
    }

    public static void parseSASFilerefs() {
        // A new workspace is created on each call.
        IFileService iFileService = IOMConnection.createWorkspace().FileService();
        //list filrefs
        StringSeqHolder filerefNames = new StringSeqHolder();
        StringSeqHolder filenames = new StringSeqHolder();
        StringSeqHolder filetypes = new StringSeqHolder();
        AssignmentContextSeqHolder assignmentContextSeqHolder = new AssignmentContextSeqHolder();
        try {
            // An empty field mask is passed. If the call fails, the holders stay unset, so nothing
            // is indexed.
            iFileService.ListFilerefs(new boolean[]{}, filerefNames, assignmentContextSeqHolder, filenames, filetypes);
        } catch (InvalidFieldMask ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return;
        } catch (GenericError ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return;
        }
        //index files
        String filenameValues[] = filenames.value;
        String filetypeValues[] = filetypes.value;
        int counter = 0;
        for (String filename : filenameValues) {
            // filenames and filetypes are parallel arrays, and counter pairs each name with the
            // type at the same index. For example, names ["/proj/src", "x"] with types ["DISK",
            // "TEMP"] index only /proj/src.
            if (filetypeValues[counter].equalsIgnoreCase("DISK")) {
                indexFileOrDirectory(filename);
            }
            counter++;
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later additions.
     */
    public static Map<String, SASParsedFile> getParsers() {
        return parsers;
    }

    /**
     * Gives the location of a local copy of the macro's generated code, or NONE when the submit,
     * the WORK path or the copy fails.
     */
    public static DeclarationFinder.DeclarationLocation resolveMacro(String macroName, String macroCall) {
        // This data step assigns a fileref named after the macro to WORK/<macroName>.sas and
        // deletes that file if it exists. Output from an earlier resolution of the same macro is
        // therefore not picked up.
        String sasStatement = "data _null_;"
                + "    fname=\"" + macroName + "\";"
                + "    fpath=\"%SYSFUNC(pathname(WORK))/" + macroName + ".sas\";"
                + "    rc=filename(fname,fpath);"
                + "    if rc = 0 and fexist(fname) then"
                + "       rc=fdelete(fname);"
                + "    rc=filename(fname);"
                + "run;";
        // With MPRINT and MFILE on, the code generated by macroCall is written to the file behind
        // the MPRINT fileref. For macroName "mymac" that is WORK/mymac.sas. Both options and the
        // fileref are turned off again afterwards.
        sasStatement += "FILENAME MPRINT \"%SYSFUNC(pathname(WORK))/" + macroName + ".sas\";"
                + "OPTIONS MPRINT MFILE;"
                + macroCall
                + "OPTIONS NOMPRINT NOMFILE;"
                + "FILENAME MPRINT;";
        
        try {
            // The WORK path is needed only to build the path of the file to copy back.
            if(workLibraryPath.isEmpty())
                setWorkLibraryPath();

            // The service is fetched here, not when the class loads: before the first connection
            // there is none.
            IOMConnection.getILanguageService().Submit(sasStatement);
            // This must match the path the submitted code wrote to on the server, which is the WORK
            // path plus "/" plus macroName plus ".sas", whatever the client's platform.
            String resolvedPath=workLibraryPath.trim() + "/" + macroName + ".sas";
            FileObject resolvedFileObject=copyData(resolvedPath);
            // copyData returns null when the cache file cannot be mapped to a FileObject.
            if(resolvedFileObject!= null && resolvedFileObject.isValid()){
                try {
                    setFileHeader(resolvedFileObject, macroCall);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (IOException ex) {
                    Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
                // A failure while adding the header is only logged; the copied file is still
                // returned, at offset 0.
                return new DeclarationFinder.DeclarationLocation(resolvedFileObject, 0);
            }
        } catch (GenericError ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return DeclarationFinder.DeclarationLocation.NONE;
    }

    /**
     * Reads the WORK path from dictionary.libnames over the SQL data source. If no row comes back,
     * getString throws SQLException, which is logged, and the path stays empty.
     */
    private static void setWorkLibraryPath() {
        MVAConnection con = null;
        try {
            con = DataSource.getConnection();
            java.sql.Statement stat = con.createStatement();
            String query = "select path from dictionary.libnames where libname = 'WORK' ";
            ResultSet result = stat.executeQuery(query);
            result.next();
            workLibraryPath = result.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        // This runs after either catch, so the connection is handed back on SQL and driver-loading
        // failures too.
        DataSource.releaseConnection(con);
        
    }

    /**
     * Reads the whole file into memory behind an eight-line block comment, then writes it all
     * back. Both steps use the platform default charset. If reading stops with an error, only the
     * lines read so far are written back.
     */
    private static void setFileHeader(FileObject fileObject, String macroCall) throws FileNotFoundException, IOException {
        List<String> strFile = new ArrayList<>();
        strFile.add("/*********************************************************************");
        strFile.add("*                         ATTENTION!!!                               *");
        strFile.add("**********************************************************************");
        strFile.add("MACRO CALL: " + macroCall);
        strFile.add("**********************************************************************");
        strFile.add("*     The content below was generated automatically by resolving     *");
        strFile.add("*     the macro call above using MPRINT. It is not the macro file!   *");
        strFile.add("*********************************************************************/");
        BufferedReader from = new BufferedReader(new InputStreamReader(fileObject.getInputStream()));
        try {
            String line;
            while ((line = from.readLine()) != null) {
                strFile.add(line);
            }
        } catch (IOException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } finally {
            from.close();
        }
        FileLock lock;
        try {
            // If another holder has the lock, the file is left as it was.
            lock = fileObject.lock();
        } catch (FileAlreadyLockedException ex) {
            Logger.getLogger(SASFileSearcher.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return;
        }
        try {
            final java.io.PrintWriter to = new java.io.PrintWriter(fileObject.getOutputStream(lock));
            try {
                for (String line : strFile) {
                    to.println(line);
                }
            } finally {
                to.close();
            }
        } finally {
            // Released in finally, so an error while writing does not leave the file locked.
            lock.releaseLock();
        }
    }
    
    /**
     * Copies a server file into the IDE cache directory in 1024-byte chunks. The copy is named by
     * the base name, so "/saswork/abc/mymac.sas" becomes cache file "mymac.sas". The same macro
     * name always reuses one cache file.
     */
    private static FileObject copyData(String filename) throws GenericError, IOException{
        File destinationFile=Places.getCacheSubfile(FilenameUtils.getName(FilenameUtils.separatorsToSystem(filename)));
        // Removes the copy left by an earlier resolution of the same name.
        if(destinationFile.exists())
            destinationFile.delete();
        FileOutputStream fos = new FileOutputStream(destinationFile);
        IFileService fileService = IOMConnection.getIFileService();
        // The file is read through a DISK fileref assigned to the server path.
        IFileref fileRef = fileService.AssignFileref("", "DISK", filename, "", new StringHolder());
        IBinaryStream binaryStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
        boolean readMore = true;
        OctetSeqHolder tempData = new OctetSeqHolder();
        while (readMore) {
            binaryStream.Read(1024, tempData);
            // An empty chunk marks the end of the stream.
            if (tempData.value.length==0)
               readMore=false;
            else
               fos.write(tempData.value);
        }
        binaryStream.Close();
        fos.close();
        // May be null; resolveMacro checks for this.
        return FileUtil.toFileObject(destinationFile);
    }
}
