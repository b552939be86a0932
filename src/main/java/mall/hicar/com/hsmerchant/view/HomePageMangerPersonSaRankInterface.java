/*
 * One-method callback that hands a single user string to onClick2.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomePageMangerPersonSaRankInterface {
    void onClick2(String user);
}
