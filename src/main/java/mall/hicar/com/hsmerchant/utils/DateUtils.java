package mall.hicar.com.hsmerchant.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date comparisons on "yyyy-MM-dd" texts.
 */
public class DateUtils {

    /**
     * True when the first date is later than the second, e.g. "2018-03-02" against "2018-3-1".
     * A text that is not a date counts as not later.
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(str1).getTime() > format.parse(str2).getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
