package mall.hicar.com.hsmerchant.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the lowercase letters a field holds as uppercase ones (VIN and engine numbers). The text
 * itself is kept as typed.
 */
public class A2bigA extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
