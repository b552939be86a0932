/*
 * Listener declaring one onClick method that receives a shop name string.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomepageMangerDailyInterface {
    void onClick(String shopname);

}
