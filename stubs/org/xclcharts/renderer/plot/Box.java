// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum;

/** The frame drawn around a legend. */
public class Box {

    private XEnum.RectType rectType = XEnum.RectType.RECT;

    public void setBorderRectType(XEnum.RectType type) {
        rectType = type;
    }
}
