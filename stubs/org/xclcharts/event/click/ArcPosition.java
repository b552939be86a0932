// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.event.click;

/** The slice found under a tap: its index in the chart's data. */
public class ArcPosition {

    private final int dataID;

    public ArcPosition(int dataID) {
        this.dataID = dataID;
    }

    public int getDataID() {
        return dataID;
    }
}
