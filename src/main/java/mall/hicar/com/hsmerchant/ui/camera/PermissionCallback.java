/*
 * One method, taking no arguments, whose boolean result answers a permission request.
 */
package mall.hicar.com.hsmerchant.ui.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
