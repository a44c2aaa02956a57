package org.jalnezo.saside.projecttype.settings.selectionmgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.util.RequestProcessor;

/**
 * A Singleton class that manage a single copy of the data selection stored in
 * xml data_selection.xml file.
 *
 * To get an instance of the data selection manager:
 *
 * <pre>
 * <code>DataSelectionManager dataSelectionManager = DataSelectionManager.getInstance()</code>
 * </pre>
 *
 * The data selection manager expose the data selection object. To get the data
 * selection:
 *
 * <pre>
 * <code>DataSelection dataSelection = dataSelectionManager.getDataSelection()</code>
 * </pre>
 *
 * To save a new data selection:
 *
 * <pre>
 * <code>
 * DataSelectionEntry entry = new DataSelectionEntry("TEST", "TESTV3", "A,B,C", "1,2,3");
 * DataSelectionManager.getInstance().saveDataSelectionEntry(entry);
 * DataSelectionManager.getInstance().save();
 * </code>
 * </pre>
 *
 */
public class DataSelectionManager {

    JAXBContext context;
    private static final String DATA_SELECTION_DIRECTORY = "Settings/SelectionManager";
    private static final String DATA_SELECTION_FILE = "data_selection.xml";
    private static DataSelectionManager _instance = null;
    private static final Logger LOGGER = Logger.getLogger(DataSelectionEntry.class.getName());
    private DataSelection dataSelection;
    // Saving the data selection is done asynchronously
    private static final RequestProcessor RP = new RequestProcessor(DataSelectionManager.class.getName(), 1, false, false);
    /**
     * One task reused for every save, so scheduling it again moves its single run instead of
     * queueing another.
     */
    private final RequestProcessor.Task SAVER = RP.create(new Saver());
    /**
     * Milliseconds, so a save waits 5 seconds.
     */
    private static final int SAVE_DELAY = 5000;
    static final String PROP_SAVED = "saved";

    protected DataSelectionManager() {
        // JAXB looks up its implementation through the context class loader, so it is switched to
        // this module's loader and restored in finally, even when creation fails.
        ClassLoader orig = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(DataSelectionManager.class.getClassLoader());
        try {
            // Building from a package name needs an ObjectFactory or jaxb.index in that package.
            this.context = JAXBContext.newInstance("org.jalnezo.saside.projecttype.settings.selectionmgr", DataSelectionManager.class.getClassLoader());
            loadDataSelection();
        } catch (JAXBException ex) {
            // A failure here makes getInstance throw while _instance stays null, so the next call
            // tries again.
            throw new RuntimeException(ex);
        } finally {
            Thread.currentThread().setContextClassLoader(orig);
        }
        // Without this hook, changes made less than SAVE_DELAY before exit would never reach the
        // file.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (SAVER.getDelay() > 0) {
                    // run a pending save now and wait for the final
                    // data_selection.xml.
                    SAVER.schedule(0);
                    SAVER.waitFinished();
                }
            }
        });
    }

    /**
     * access the singleton instance of a DataSelectionManager
     *
     * @return an instance of a DataSelectionManager
     */
    public static synchronized DataSelectionManager getInstance() {
        // Synchronized so two threads cannot each build a manager.
        if (_instance == null) {
            _instance = new DataSelectionManager();
        }
        return _instance;
    }

    /**
     * Gets the data selection root, i.e. data_selection.xml
     *
     * @param create If true, the data selection root is created if its does not
     * exist
     * @return the data_selection.xml file under Settings/SelectionManager
     * directory in the userdir, null if it does not exist and not create
     * @throws IOException
     */
    protected FileObject getHistoryRoot(boolean create) throws IOException {
        // Returns null when create is false and either the folder or the file is missing; with
        // create true, whichever is missing is created.
        FileObject result = null;
        FileObject historyRootDir = getConfigRoot().getFileObject(getRelativeHistoryPath());
        if (historyRootDir != null || create) {
            if (historyRootDir == null) {
                // create the directory if it does not exist
                historyRootDir = FileUtil.createFolder(getConfigRoot(), getRelativeHistoryPath());
            }
            // get or create the data_selection.xml
            FileObject historyRoot = historyRootDir.getFileObject(getDataSelectionFilename());

            if (historyRoot != null || create) {
                if (historyRoot == null) {
                    historyRoot = historyRootDir.createData(getDataSelectionFilename());
                }
                result = historyRoot;
            }
        }
        return result;
    }

    /**
     * Provides the root filesystem where files may be stored.
     *
     * @return the root filesystem directory where files may be stored
     */
    protected FileObject getConfigRoot() {
        return FileUtil.getConfigRoot();
    }

    /**
     * The path to the data selection folder, relative to the config root
     *
     * @return the relative path to the data selection folder
     */
    protected String getRelativeHistoryPath() {
        return DATA_SELECTION_DIRECTORY;
    }

    /**
     * The filename of the data selection file
     *
     * @return the filename of the data selection file
     */
    protected String getDataSelectionFilename() {
        return DATA_SELECTION_FILE;
    }

    /**
     * Adds a DataSelectionEntry to the data selection
     *
     * @param entry DataSelectionEntry to be stored
     */
    public void saveDataSelectionEntry(DataSelectionEntry entry) {
        // Only changes memory; call save() afterwards, as in the class example.
        dataSelection.add(entry);
    }

    /**
     * Loads the stored data selection.
     */
    private void loadDataSelection() {
        try {
            // False so loading never creates the file; a missing file gives an empty selection.
            FileObject historyRoot = getHistoryRoot(false);
            if (historyRoot == null) {
                dataSelection = new DataSelection();
                return;
            }
            Unmarshaller unmarshaller = context.createUnmarshaller();
            try (InputStream is = historyRoot.getInputStream()) {
                dataSelection = (DataSelection) unmarshaller.unmarshal(is);
            }
        } catch (JAXBException | IOException ex) {
            // A file that cannot be read or parsed is replaced by an empty selection, logged only
            // at INFO, and overwritten by the next save.
            dataSelection = new DataSelection();
            LOGGER.log(Level.INFO, ex.getMessage());
        }
    }

    /**
     * Schedules a delayed save, unless one is already pending.
     */
    public void save() {
        // A delay above zero means a save is already waiting, and it is left as is: calls at 0 s
        // and 3 s give one write at about 5 s. That write still holds both changes because Saver
        // reads the live set when it runs.
        if (SAVER.getDelay() == 0) {
            SAVER.schedule(SAVE_DELAY);
        }
    }

    /**
     * save the content of the data selection to disk
     */
    private class Saver implements Runnable {

        @Override
        public void run() {
            try {
                // True so the first save creates the folder and the file.
                final FileObject targetFile = getHistoryRoot(true);
                // Runs the write as one filesystem action, so listeners see a single change.
                targetFile.getFileSystem().runAtomicAction(new FileSystem.AtomicAction() {

                    @Override
                    public void run() throws IOException {
                        OutputStream os = null;
                        try {
                            Marshaller marshaller = context.createMarshaller();
                            os = targetFile.getOutputStream();
                            marshaller.marshal(dataSelection, os);
                        } catch (JAXBException | IOException ex) {
                            // Errors are only logged; nothing retries until save() is called
                            // again.
                            LOGGER.log(Level.INFO, ex.getMessage(), ex);
                        } finally {
                            try {
                                if (os != null) {
                                    os.close();
                                }
                            } catch (IOException ex) {
                                LOGGER.log(Level.INFO, null, ex);
                            }
                        }
                    }
                });
            } catch (IOException ex) {
                LOGGER.log(Level.INFO, ex.getMessage());
            }
        }
    }

    /**
     * The live set itself: changes made through it are written by the next save() without going
     * through saveDataSelectionEntry.
     */
    public DataSelection getDataSelection() {
        return dataSelection;
    }
}
