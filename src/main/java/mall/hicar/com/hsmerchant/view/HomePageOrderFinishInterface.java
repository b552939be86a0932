/*
 * Callback interface whose lone onClick1 method takes one shop string.
 */
package mall.hicar.com.hsmerchant.view;

public interface HomePageOrderFinishInterface {
    void onClick1(String shop);

}
