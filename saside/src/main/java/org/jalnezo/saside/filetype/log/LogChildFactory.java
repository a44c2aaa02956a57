/*
 * Presents a log file's classified lines as child nodes under the file's node. createKeys scans
 * the primary file's lines and keeps a LogLine for each line whose trimmed, upper-cased text
 * begins with WARNING, ERROR or INFO. createNodeForKey turns each kept LogLine into a leaf node
 * with a type icon and an open action that jumps to that line in the editor. A change listener on
 * the file re-runs the scan on every content change, so the children follow the file.
 */
package org.jalnezo.saside.filetype.log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.actions.OpenAction;
import org.openide.cookies.LineCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.text.Line;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class LogChildFactory extends ChildFactory<LogLine>{
    
    private final LogDataObject dObj;
    private final FileObject fObj;
    
    public LogChildFactory(LogDataObject dataObject) {    
        this.dObj = dataObject;
        this.fObj = dObj.getPrimaryFile();
        // A content change calls refresh(true), which makes the factory run createKeys again and
        // rebuild the child list; the other file events do nothing here.
        fObj.addRecursiveListener(new FileChangeListener() {
            @Override
            public void fileFolderCreated(FileEvent fe) {
            }

            @Override
            public void fileDataCreated(FileEvent fe) {
            }

            @Override
            public void fileChanged(FileEvent fe) {
                refresh(true);
            }

            @Override
            public void fileDeleted(FileEvent fe) {
            }

            @Override
            public void fileRenamed(FileRenameEvent fe) {
            }

            @Override
            public void fileAttributeChanged(FileAttributeEvent fe) {
            }
        });
    }

    @Override
    protected boolean createKeys(List keys) {
        try {
            // If reading fails, the catch logs the stack trace at WARNING and the method still
            // returns true with no keys added, so the node shows no children instead of failing.
            List<String> lines = fObj.asLines();
            List<LogLine> logLines = new ArrayList<>();
            LogLine logLine;
            int count = 0;
            for(String line: lines){
                // Starting at -1 leaves out any line matching none of the three prefixes; the
                // prefixes cannot overlap, so at most one check sets the type. The check ignores
                // case and leading whitespace, so "  error: disk full" becomes ERROR.
                int type = -1;
                if(line.trim().toUpperCase().startsWith("WARNING"))
                    type = LogLine.WARNING;
                if(line.trim().toUpperCase().startsWith("ERROR"))
                    type = LogLine.ERROR;
                if(line.trim().toUpperCase().startsWith("INFO"))
                    type = LogLine.INFO;
                logLine = new LogLine(type, count, line);
                if(type != -1) logLines.add(logLine);
                // count advances for every line, kept or not, so each LogLine holds the zero-based
                // line index; for the lines "start", " error x", "info y" the keys are ERROR at 1
                // and INFO at 2.
                count++;
            }
            keys.addAll(logLines);
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        // true tells the factory that the key list is complete.
        return true;
    }

    @Override
    protected Node createNodeForKey(LogLine key) {
        // The node's lookup holds the LogLine and an OpenCookie; opening fetches the data object's
        // LineCookie, takes the line at the key's index in the original line set, then opens the
        // editor there and focuses it.
        AbstractNode childNode = new AbstractNode(Children.LEAF, Lookups.fixed(key, new OpenCookie(){
            @Override
            public void open() {
                LineCookie lCookie = dObj.getLookup().lookup(LineCookie.class);
                Line editorLine = lCookie.getLineSet().getOriginal(key.getLine());
                editorLine.show(Line.ShowOpenType.OPEN, Line.ShowVisibilityType.FOCUS);
            }
        })) {
            // The context menu offers only Open, and double-click runs the same action; both reach
            // the OpenCookie above.
            @Override
            public SystemAction[] getActions() {
               SystemAction[] actions = new SystemAction[1];
               actions[0] = SystemAction.get(OpenAction.class);
               return actions;
            }            
            @Override
            public Action getPreferredAction() {
               return SystemAction.get(OpenAction.class);
            }
        };
        // The display name is the raw line with its leading spaces, and the icon is picked by
        // type.
        childNode.setDisplayName(key.getText());
        if(key.getType() == LogLine.ERROR) childNode.setIconBaseWithExtension("org/jalnezo/saside/filetype/resource/error.gif");
        if(key.getType() == LogLine.WARNING) childNode.setIconBaseWithExtension("org/jalnezo/saside/filetype/resource/warning.png");
        if(key.getType() == LogLine.INFO) childNode.setIconBaseWithExtension("org/jalnezo/saside/filetype/resource/info.png");
        return childNode;
    }
}
