package mall.hicar.com.hsmerchant.customfreshview;

import android.view.View;

/**
 * A PtrHandler that lets the frame be pulled down whenever its content is scrolled to the top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, so a pull down means a refresh. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
