/*
 * Callback interface: onClick1 receives a single string argument.
 */
package mall.hicar.com.hsmerchant.view;

public interface shopOrderFinish {
    void  onClick1(String is);
}
