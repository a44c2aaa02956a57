/*
 * Pairs a file with its parse tree and keeps that tree current through a recursive listener
 * registered on the file's FileObject at construction. On a content change the tree is replaced by
 * the one SASFileSearcher.getParseTree returns, and on deletion or rename the entry under the
 * file's path is removed from SASFileSearcher.getParsers().
 */
package org.jalnezo.saside.editor.feature;

import java.io.File;

import org.jalnezo.saside.editor.parser.SASParser;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;

public class SASParsedFile {

    private final File file;
    /**
     * Not final because the listener swaps in a new tree after each change.
     */
    private SASParser.ProgramContext programContext;
    private final FileObject fileObject;

    public SASParsedFile(File file, SASParser.ProgramContext programContext) {
        this.file = file;
        this.programContext = programContext;
        this.fileObject = FileUtil.toFileObject(file);
        this.fileObject.addRecursiveListener(new SASFileListener());
    }

    public File getFile() {
        return file;
    }

    public SASParser.ProgramContext getProgramContext() {
        return programContext;
    }

    private class SASFileListener implements FileChangeListener {

        public void fileFolderCreated(FileEvent fe) {
        }

        public void fileDataCreated(FileEvent fe) {
        }

        public void fileChanged(FileEvent fe) {
            SASParsedFile sasParsedFile = SASFileSearcher.getParseTree(file);
            programContext = sasParsedFile.getProgramContext();
        }

        public void fileDeleted(FileEvent fe) {
            SASFileSearcher.getParsers().remove(file.getPath());
        }

        public void fileRenamed(FileRenameEvent fe) {
            // A rename is handled as a deletion, dropping the entry stored under the old path.
            fileDeleted(fe);
        }

        public void fileAttributeChanged(FileAttributeEvent fe) {
        }
    }
}
