/*
 * Declares a one-method callback that receives an integer id when invoked.
 */
package mall.hicar.com.hsmerchant.view;

public interface MenuItem {
	
	public abstract void ItemClickListener(int id);
}
