package mall.hicar.com.hsmerchant.customfreshview;

import android.view.View;

/**
 * Decides whether a PtrFrameLayout may be pulled down, and starts the refresh once it is.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
