// Stand-in for the imagepicker library (com.lzy.imagepicker): only the crop style enum this app names.
package com.lzy.imagepicker.view;

public class CropImageView {

    private CropImageView() {
    }

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
