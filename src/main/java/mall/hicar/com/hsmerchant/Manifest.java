/*
 * Permission names the app declares, kept as string constants in the nested permission class.
 */
package mall.hicar.com.hsmerchant;

public final class Manifest {
  public static final class permission {
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    public static final String JPUSH_MESSAGE = "mall.hicar.com.hsmerchant.permission.JPUSH_MESSAGE";
  }
}
