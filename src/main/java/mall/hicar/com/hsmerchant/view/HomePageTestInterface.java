/*
 * Single-method callback delivering one user string through onClick8 to implementers.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomePageTestInterface {
    void onClick8(String user);
}
