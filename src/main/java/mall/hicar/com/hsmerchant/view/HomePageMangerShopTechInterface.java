/*
 * Single-method listener; onClick1 receives the shop name string to act on.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomePageMangerShopTechInterface {
    void onClick1(String shopname);

}
