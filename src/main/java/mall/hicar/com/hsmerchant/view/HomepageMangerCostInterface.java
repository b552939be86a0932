/*
 * Callback whose only method, onClick2, accepts a single shop string argument.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomepageMangerCostInterface {
    public void onClick2(String shop);
}
