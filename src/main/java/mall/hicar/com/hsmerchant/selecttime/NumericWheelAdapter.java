package mall.hicar.com.hsmerchant.selecttime;

import android.content.Context;

/**
 * Wheel items for the whole numbers minValue to maxValue inclusive; item 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * @param format String.format pattern for each value, e.g. "%02d"; null shows the plain number
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        return format == null ? Integer.toString(value) : String.format(format, value);
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }
}
