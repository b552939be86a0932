// Stand-in for the JPush push SDK, which no registry serves: only the members this app calls.
package cn.jpush.android.api;

import java.util.Set;

/** Answer to JPushInterface.setAliasAndTags; code 0 means success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
