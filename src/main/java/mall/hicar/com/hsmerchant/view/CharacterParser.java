/*
 * Turns a string into its pinyin spelling through one shared instance: setResource stores the text
 * and getSpelling reads it, so the calls go in that order and the text stays until it is replaced.
 * Each char is looked up with pinyin4j in lowercase, without tones, with ü written as v.
 */
package mall.hicar.com.hsmerchant.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Spells Chinese characters in pinyin, for searching by pinyin: setResource("粤B1") then
 * getSpelling() gives "yueB1". Other characters are kept as they are.
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    private String resource;

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /** The resource with each Chinese character replaced by its (first) pinyin. */
    public String getSpelling() {
        StringBuilder buffer = new StringBuilder();
        // A null resource gives an empty string.
        if (resource == null) {
            return "";
        }
        for (char c : resource.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for a char that is not a Chinese character; a failed
                // lookup also leaves pinyin null, so both cases fall to the else branch and keep
                // the char.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings contributes only its first one.
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
