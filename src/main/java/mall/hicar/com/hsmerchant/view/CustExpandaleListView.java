/*
 * A paging ExpandableListView that keeps currentPage, pageSize and totalPage in public fields,
 * next to the adapter it shows. Callers pass the total item count to setTotalSize or setTotalPage,
 * which turn it into a page count by rounding up. They call correctCurrentPage after loading data
 * to move the page forward. setAdapter1 stores the adapter so its group count is available later.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class CustExpandaleListView extends ExpandableListView{

    public ExpandableListAdapter adapter;
    /**
     * Set only by the two- and three-argument constructors; the one-argument constructor leaves it
     * null.
     */
    public Context context;
	
	public ViewGroup parent;
	
	/**
	 * 当前页数
	 * 默认 0
	 */
	public int currentPage = 0;
	
	/**
	 * 总页面数
	 * 默认 MAX
	 */
	public int totalPage = Integer.MAX_VALUE;
	
	/**
	 * 每页大小
	 * 默认 10
	 */
	public int pageSize = 10;
	
	/**
	 * currentPage 是否自动修正, 如果为 false, 需要手动设置
	 * 默认 false
	 */
	public boolean autoCorrectCurrentPage = false;
	
	public CustExpandaleListView(Context context) {
		super(context);
	}

	public CustExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
	}

	public CustExpandaleListView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
	}
	

	/**
	 * 设置总页面数, 小于 1 时忽略
	 * @param totalPage
	 */
	public void setTotalPage(int totalPage) {
		// A value below 1 leaves totalPage unchanged, so setTotalSize with 0 items keeps the
		// previous page count.
		if (totalPage < 1) {
			;	// 总页面数 必须 >= 1;
		} else {
			this.totalPage = totalPage;
		}
	}
	
	
	/**
	 * 设置总页面数
	 * @param totalSize 总数据量大小(非所有页面)
	 */
	public void setTotalSize(long totalSize) {
		if (totalSize < 0L) {
			totalSize = 0L;
		}
		
		int tatalPage = Integer.MAX_VALUE;
		try {
			tatalPage = (int)(totalSize / pageSize);
		} catch (Exception e) {
			Log.w("TAG", "tatalPage 超过 int 最大值");
		}
		
		// Rounds up to whole pages: 25 items with pageSize 10 gives 2 full pages plus 1, so 3.
		if ((totalSize % pageSize) == 0) {
			setTotalPage(tatalPage);
		} else {
			setTotalPage(tatalPage + 1);
		}
	}
	
	/**
	 * 获取当前页数
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * 获取下一页数
	 */
	public int getNextPage() {
		return currentPage + 1;
	}
	
	/**
	 * 获取当前<u><b>页面</b></u>大小
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * 设置<u><b>页面</b></u>大小
	 */
	public void setPageSize(int pageSize) {
		// Keeps the item count implied by the old settings and spreads it over the new page size:
		// 10 per page over 5 pages is 50 items, which at 20 per page becomes 3 pages.
		long totalSize = this.pageSize * this.totalPage;
		if (pageSize < 1) {
			this.pageSize = 10; // pageSize不能小于1
		} else {
			this.pageSize = pageSize;
		}
		setTotalSize(totalSize);
	}
	
	/**
	 * 修正页数<br/>
	 * autoCorrectCurrentPage 为 true 时, 根据 adapter 的 group 数量和 pageSize 计算 currentPage,
	 * 否则 currentPage 加一<br/>
	 * adapter 为 null 时 currentPage = 0
	 */
	public void correctCurrentPage() {
		if (adapter != null) {
			if (autoCorrectCurrentPage) {
				// The page number is the group count rounded up to whole pages, e.g. 25 groups at
				// 10 per page gives 3.
				int count = adapter.getGroupCount();
				
				if (count%pageSize == 0) {
					currentPage = count/pageSize;
				} else {
					currentPage = (count/pageSize)+1;
				}
			} else {
				currentPage = currentPage+1;
			}
		} else {
			currentPage = 0;
		}
		
		if (currentPage < totalPage && totalPage != 1) {
		}
	}
	
	public void setAdapter1(ExpandableListAdapter adapter) {
		this.adapter = adapter;
		// currentPage returns to 0 whether or not an adapter is given.
		if (adapter != null) {
			currentPage = 0;
		} 
		
		if (adapter == null) {
			currentPage = 0;
		}
		super.setAdapter(adapter);
	}
	
}
