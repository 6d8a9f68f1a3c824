/*
 * Builds server image URLs from two fixed templates for a given file name, shared through a lazily
 * created singleton.
 */
package com.valnoza.driverclient.util.image;

/**
 * @tips: 图片加载单列类
 */
public class ImageLoader {
    private final String IMAGE_LOADER_URL = "http://203.0.113.10:8091/client/phone/download?filename=%s&product=android_driver_order";
    private final String IMAGE_SHOW_URL = "http://203.0.113.10:8091/client/phone/img/%s?product=android_driver_order";

    private static volatile ImageLoader INSTANCE = null;

    public ImageLoader () {

    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock mean
     * that concurrent first callers all get one instance.
     */
    public static ImageLoader getInstance () {
        if (INSTANCE == null) {
            synchronized (ImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The name fills the filename query parameter verbatim; for example, a.jpg becomes
     * filename=a.jpg.
     */
    public String getImageUrl (String fileName) {
        return String.format(IMAGE_LOADER_URL, fileName);
    } 

    /**
     * Here the name goes into the URL path instead of the query string.
     */
    public String getShowImageUrl (String fileName) {
        return String.format(IMAGE_SHOW_URL, fileName);
    }

}
