/*
 * Callback interface: onClick3 receives a single string argument.
 */
package mall.hicar.com.hsmerchant.view;

public interface shopOrderAll {
    void  onClick3(String is);
}
