// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.common;

import android.content.Context;

/** Converts density-independent pixels to pixels for the screen's density. */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
