// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.CP_ID (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

import java.util.Arrays;

/** The id of an event interface (a GUID in four fields), asked of a connection point container. */
public final class CP_ID {

    public int data1;
    public short data2;
    public short data3;
    public byte[] data4;

    public CP_ID(int data1, short data2, short data3, byte[] data4) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CP_ID && ((CP_ID) o).data1 == data1 && ((CP_ID) o).data2 == data2
                && ((CP_ID) o).data3 == data3 && Arrays.equals(((CP_ID) o).data4, data4);
    }

    @Override
    public int hashCode() {
        return data1;
    }
}
