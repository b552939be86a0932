// Stand-in for the aym utility library, which no registry serves: only the members this app calls.
package aym.util.sdcard;

import android.os.Environment;

/** Checks on the external storage (SD card). */
public class SdcardHelper {

    /** True when external storage is mounted and writable. */
    public boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
