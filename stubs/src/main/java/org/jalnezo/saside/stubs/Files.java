// Stand-in for the SAS Workspace server's file service (see README.md, "Stand-ins"): the session's
// filerefs (from FILENAME statements and AssignFileref), read from the local disk.
package org.jalnezo.saside.stubs;

import com.sas.iom.SAS.IBinaryStream;
import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.IFileServicePackage.AssignmentContextSeqHolder;
import com.sas.iom.SAS.IFileref;
import com.sas.iom.SAS.StreamOpenMode;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.OctetSeqHolder;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import org.omg.CORBA.StringHolder;

/** Filerefs are DISK files of this machine. */
final class Files implements IFileService {

    private final Workspace workspace;
    private int assigned;

    Files(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void ListFilerefs(boolean[] fieldMask, StringSeqHolder names, AssignmentContextSeqHolder contexts, StringSeqHolder paths,
            StringSeqHolder types) throws GenericError {
        workspace.checkOpen();
        synchronized (workspace.filerefs) {
            names.value = workspace.filerefs.keySet().toArray(new String[0]);
            paths.value = workspace.filerefs.values().toArray(new String[0]);
        }
        contexts.value = new String[names.value.length];
        Arrays.fill(contexts.value, "");
        types.value = new String[names.value.length];
        Arrays.fill(types.value, "DISK");
    }

    @Override
    public IFileref AssignFileref(String name, String device, String path, String options, StringHolder assignedName) throws GenericError {
        workspace.checkOpen();
        // Only DISK is accepted here, unlike the SAS server, whose FILENAME assignments also take
        // other device types such as TEMP or URL.
        if (!device.isEmpty() && !device.equalsIgnoreCase("DISK")) {
            throw new GenericError("The stand-in SAS server only assigns filerefs to DISK files, not " + device + ".");
        }
        String ref = name.isEmpty() ? String.format("#LN%05d", ++assigned) : name.toUpperCase(Locale.ROOT);
        synchronized (workspace.filerefs) {
            workspace.filerefs.put(ref, path);
        }
        assignedName.value = ref;
        return mode -> {
            // This stub only opens filerefs for reading, whereas the SAS file service can also
            // open them for writing.
            if (mode != StreamOpenMode.StreamOpenModeForReading) {
                throw new GenericError("Filerefs are opened for reading only.");
            }
            InputStream in;
            try {
                in = new FileInputStream(path);
            } catch (IOException ex) {
                throw new GenericError("Physical file does not exist, " + path + ".");
            }
            return new IBinaryStream() {
                @Override
                public void Read(int max, OctetSeqHolder data) throws GenericError {
                    try {
                        data.value = in.readNBytes(max);
                    } catch (IOException ex) {
                        throw new GenericError(ex.getMessage());
                    }
                }

                @Override
                public void Close() throws GenericError {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        throw new GenericError(ex.getMessage());
                    }
                }
            };
        };
    }
}
