/*
 * Ten string constants, Key_Msg1 through Key_Msg10, each holding its own suffix in lowercase, msg1
 * to msg10. As static final Strings they are copied into callers at compile time.
 */
package mall.hicar.com.hsmerchant.utils;

public class Keys {
    public static final String Key_Msg1 = "msg1";
    public static final String Key_Msg2 = "msg2";
    public static final String Key_Msg3 = "msg3";
    public static final String Key_Msg4 = "msg4";
    public static final String Key_Msg5 = "msg5";
    public static final String Key_Msg6 = "msg6";
    public static final String Key_Msg7 = "msg7";
    public static final String Key_Msg8 = "msg8";
    public static final String Key_Msg9 = "msg9";
    public static final String Key_Msg10 = "msg10";
}
