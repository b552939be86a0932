// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.common;

/** Turns a bar's value into the label drawn over it. */
public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
