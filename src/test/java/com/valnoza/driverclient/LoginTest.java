package com.valnoza.driverclient;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valnoza.driverclient.activity.HomeActivity;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void logsInAndShowsNameInDrawer() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> ((TextView) home.HeadView.findViewById(R.id.tv_name)).getText().length() > 0);
        assertEquals("李师傅", ((TextView) home.HeadView.findViewById(R.id.tv_name)).getText().toString());
    }
}
