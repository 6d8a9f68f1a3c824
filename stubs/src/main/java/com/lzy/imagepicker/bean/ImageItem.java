// Stand-in for the imagepicker library (com.lzy.imagepicker): only the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
