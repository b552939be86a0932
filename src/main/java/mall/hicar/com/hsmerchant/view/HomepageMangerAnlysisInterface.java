/*
 * Listener whose onClick1 receives both a shop string and a date string.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomepageMangerAnlysisInterface {
    public void onClick1(String shop, String date);

}
