/*
 * Single callback, named onClick2, that takes one string argument.
 */
package mall.hicar.com.hsmerchant.utils;

public interface OrderAnalyzeIf {
    void onClick2(String str);
}
