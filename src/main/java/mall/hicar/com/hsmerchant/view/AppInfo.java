package mall.hicar.com.hsmerchant.view;

/**
 * The new version's download address, from the version check.
 */
public class AppInfo {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
