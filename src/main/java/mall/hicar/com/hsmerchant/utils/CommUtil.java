package mall.hicar.com.hsmerchant.utils;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.view.SortModel;

/**
 * 字母索引：列表中出现的首字母，以及某个字母第一次出现的位置。
 */
public class CommUtil {

    /** The letters of the list in their order, each once. */
    public static List<String> getLetters(List<SortModel> list) {
        List<String> letters = new ArrayList<String>();
        for (SortModel model : list) {
            if (!letters.contains(model.getLetterName())) {
                letters.add(model.getLetterName());
            }
        }
        return letters;
    }

    /** The position of the first row with that letter, or -1. */
    public static int getLetterPosition(List<SortModel> list, String letter) {
        for (int i = 0; i < list.size(); i++) {
            if (letter.equals(list.get(i).getLetterName())) {
                return i;
            }
        }
        return -1;
    }
}
