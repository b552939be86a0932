/*
 * Declares a listener whose onClick receives one shop string from its caller.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomePageMangerShopSaInterface {
    public void onClick(String shop);

}
