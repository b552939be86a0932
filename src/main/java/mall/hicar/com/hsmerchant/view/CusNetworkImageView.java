/*
 * Loads a Volley image by URL at a size the caller chooses, in place of the base class's loading
 * by view size. setImageUrl stores the URL, loader and limits and calls load, which cancels any
 * request in flight and starts a new one whose listener shows the bitmap, the default image or the
 * error image. The pending request is held in imageContainer, cancelled on detach and started
 * again on attach once it has been cleared.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that loads its image at a size the caller gives (0 or less: no limit)
 * instead of its own size. The default image shows while it loads, the error image if it fails.
 */
public class CusNetworkImageView extends NetworkImageView {

    /**
     * Kept here as well as in the base class, because showImage uses them directly; 0 means no
     * image.
     */
    private int defaultImageId;
    private int errorImageId;
    private String url;
    private ImageLoader imageLoader;
    private int maxWidth;
    private int maxHeight;
    private ImageLoader.ImageContainer imageContainer;

    public CusNetworkImageView(Context context) {
        super(context);
    }

    public CusNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
        super.setDefaultImageResId(defaultImage);
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
        super.setErrorImageResId(errorImage);
    }

    public void setImageUrl(String url, ImageLoader imageLoader, int maxWidth, int maxHeight) {
        this.url = url;
        this.imageLoader = imageLoader;
        // Negative limits become 0, which the loader takes as no limit.
        this.maxWidth = Math.max(maxWidth, 0);
        this.maxHeight = Math.max(maxHeight, 0);
        load();
    }

    private void load() {
        // Cancelling first keeps a late reply for the previous URL from overwriting this one.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            showImage(defaultImageId);
            return;
        }
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley answers at once with a null bitmap when the image is not cached, so the
                // default image shows until the real reply arrives.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else {
                    showImage(defaultImageId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showImage(errorImageId);
            }
        }, maxWidth, maxHeight);
    }

    private void showImage(int resId) {
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageBitmap(null);
        }
    }

    /** The image is loaded by setImageUrl, not from the view's size at layout. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only after a detach has cleared the request, and only once setImageUrl has supplied
        // a loader.
        if (imageContainer == null && imageLoader != null) {
            load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }
}
