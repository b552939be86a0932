/*
 * Declares two boolean queries an implementer answers for pulling down and pulling up.
 */
package mall.hicar.com.hsmerchant.view;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
