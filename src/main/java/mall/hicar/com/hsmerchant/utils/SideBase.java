/*
 * Implementers supply a letter name as a string through one getter.
 */
package mall.hicar.com.hsmerchant.utils;

public interface SideBase {
	public String getLetterName();
}
