// Stand-in for the IDCardCamera library's camera page; the camera is a device, so this is a stand-in:
// its 拍照 button writes a small solid-colour JPEG into the cache dir and returns its path with
// IDCardCamera.RESULT_CODE (views built in code).
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button shoot = new Button(this);
        shoot.setText("拍照");
        shoot.setOnClickListener(v -> takePicture());
        setContentView(shoot);
    }

    private void takePicture() {
        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, 0);
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try {
            File file = File.createTempFile("idcard_" + type + "_", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, file.getAbsolutePath()));
            finish();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            bitmap.recycle();
        }
    }
}
