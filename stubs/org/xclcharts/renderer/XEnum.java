// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.renderer;

/** The chart options the app sets. */
public class XEnum {
    public enum SliceLabelStyle { INSIDE }

    public enum LegendType { ROW }

    public enum HorizontalAlign { CENTER }

    public enum VerticalAlign { BOTTOM }

    public enum RectType { RECT }

    public enum LabelSaveType { ALL }
}
