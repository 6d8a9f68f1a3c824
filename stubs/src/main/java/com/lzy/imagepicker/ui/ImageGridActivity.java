// Stand-in for the imagepicker library (com.lzy.imagepicker): a plain picker listing the jpg/jpeg/png
// files of the device's Pictures folder; a tap returns that one file (views built in code).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only files directly in this folder are listed, not those in subfolders, whereas the
        // library shows the device's images from the media store as a thumbnail grid.
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(jpg|jpeg|png)"));
        if (files == null || files.length == 0) {
            TextView none = new TextView(this);
            none.setText("没有图片");
            none.setPadding(pad, pad, pad, pad);
            list.addView(none);
            return;
        }
        Arrays.sort(files);
        for (final File file : files) {
            TextView row = new TextView(this);
            row.setText(file.getName());
            row.setTextSize(16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> pick(file));
            list.addView(row);
        }
    }

    private void pick(File file) {
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
