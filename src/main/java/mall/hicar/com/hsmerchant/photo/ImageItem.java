/*
 * Serializable holder for one image: id, path, thumbnail path and a selection flag that starts
 * false.
 */
package mall.hicar.com.hsmerchant.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;//图片的ID
    public String imagePath;//图片的路径
    public boolean isSelected = false;//图片是否被选中
    public String thumbnailPath;//图片缩放路径
}
