package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of the pull-to-refresh screens. It counts the pages shown, as CustExpandaleListView
 * does: a new adapter (or none) starts again at page 0, correctCurrentPage() counts one more page
 * shown, and getNextPage() is the page to ask for. Its frame asks for more when it is scrolled to
 * the end.
 */
public class MyLoadListView extends ListView {

    /** Pages shown; 0 until the first page is counted. */
    private int currentPage = 0;

    public MyLoadListView(Context context) {
        super(context);
    }

    public MyLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNextPage() {
        return currentPage + 1;
    }

    /** One more page is shown; with no adapter the count goes back to 0. */
    public void correctCurrentPage() {
        currentPage = getAdapter() != null ? currentPage + 1 : 0;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        currentPage = 0;
        super.setAdapter(adapter);
    }
}
