/*
 * One-method callback that passes a username string to onClick3 implementations.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomePageMangerPersonTechRankInterface {
    void onClick3(String username);
}
