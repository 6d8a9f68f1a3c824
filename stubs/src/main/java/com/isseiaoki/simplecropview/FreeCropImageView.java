// Stand-in for SimpleCropView (com.isseiaoki.simplecropview): only the crop mode enum this app names.
package com.isseiaoki.simplecropview;

public class FreeCropImageView {

    private FreeCropImageView() {
    }

    public enum CropMode {
        SQUARE, CUSTOM
    }
}
