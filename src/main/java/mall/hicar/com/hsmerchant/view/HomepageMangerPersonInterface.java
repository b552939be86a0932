/*
 * Declares a one-method callback that hands a single string to its implementer.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomepageMangerPersonInterface {

    public void onClick3(String x);
}
