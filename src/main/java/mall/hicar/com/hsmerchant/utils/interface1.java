/*
 * Single callback, named onClick, that receives one string argument.
 */
package mall.hicar.com.hsmerchant.utils;

public interface interface1 {
	void onClick(String str);
}
