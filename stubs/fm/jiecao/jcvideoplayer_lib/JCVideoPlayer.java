// Stand-in for JieCaoVideoPlayer, which no registry serves: only the member this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plays a video full screen: hands the url to the system's video player.
 */
public class JCVideoPlayer {

    public static void toFullscreenActivity(Context context, String url, String thumb, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        context.startActivity(intent);
    }
}
