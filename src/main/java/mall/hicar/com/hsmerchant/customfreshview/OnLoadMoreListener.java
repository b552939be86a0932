package mall.hicar.com.hsmerchant.customfreshview;

/**
 * Told by a PtrFrameLayout when its list is scrolled to the end and more rows may be loaded.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
