/*
 * Lists the open-source entries that WordFactory supplies in a vertical RecyclerView and shows the
 * installed package's version name as "Version " plus that name.
 */
package com.welvarex.victoglobal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.WordFactory;

public class AboutActivity extends AppCompatActivity {
    RecyclerView aboutRecyclerView;

    TextView versionInAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        aboutRecyclerView = findViewById(R.id.aboutRecyclerView);
        aboutRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        WordFactory wordFactory = new WordFactory(this);
        AboutAdapter aboutAdapter = new AboutAdapter(this, wordFactory.getOpenSourceList());
        aboutRecyclerView.setAdapter(aboutAdapter);

        // If the package lookup fails, the stack trace is printed and the version label keeps
        // whatever text its layout gives it.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionInAbout = findViewById(R.id.versionInAbout);

        if (pInfo != null) {
            String version = pInfo.versionName;
            String versionStr = "Version " + version;
            versionInAbout.setText(versionStr);
        }
    }
}
