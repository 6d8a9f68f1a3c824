package com.valnoza.driverclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.fragment.map.cluster.Cluster;
import com.valnoza.driverclient.gen.GreenDaoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends AppTest {
    @Test
    public void explore() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().count() > 0);
        System.out.println("HOME " + texts(home.getWindow().getDecorView()));
        click(home.findViewById(R.id.iv_function));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MapScreenActivity map = start(shadowOf(home).getNextStartedActivity(), MapScreenActivity.class);
        System.out.println("MAP " + texts(map.getWindow().getDecorView()));
        MapView mv = map.findViewById(R.id.map);
        for (int i = 0; i < mv.getChildCount(); i++) {
            Object tag = mv.getChildAt(i).getTag();
            if (tag instanceof Marker) System.out.println("marker " + ((Cluster) ((Marker) tag).getObject()).getClusterItems().size() + " type " + ((Cluster) ((Marker) tag).getObject()).getTagType());
        }
    }
}
