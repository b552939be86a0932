// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.common;

/** Turns an axis label's value text into the text drawn. */
public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
