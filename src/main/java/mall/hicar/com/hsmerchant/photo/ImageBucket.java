/*
 * Plain data holder for a named image set, its count and items; count starts at 0 and is set
 * separately from imageList.
 */
package mall.hicar.com.hsmerchant.photo;

import java.util.List;

public class ImageBucket {
    public int count = 0;//图片的数量
    public String bucketName;//图片集名
    public List <ImageItem> imageList;
}
