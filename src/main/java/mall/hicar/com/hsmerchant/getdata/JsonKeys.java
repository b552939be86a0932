/*
 * Three key strings, Code, Data and Msg, kept as compile-time constants.
 */
package mall.hicar.com.hsmerchant.getdata;

public class JsonKeys {
    public final static String Key_Status = "Code";
    public final static String Key_Info = "Data";
    public final static String Key_Worry = "Msg";
}
