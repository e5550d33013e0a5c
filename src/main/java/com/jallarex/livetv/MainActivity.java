/*
 * Runs the main screen: a toolbar with a navigation drawer, a two-tab pager and a background
 * update check. onCreate builds the views, wires drawer items to sharing or opening developerinfo,
 * and ends by calling checkForUpdate. When the fetched version record has a higher code than the
 * installed one, showUpdateDialog offers the update. Tapping update runs downloadApk on a worker
 * thread, which posts progress back to the UI thread and, once the file is written, dismisses the
 * dialog and hands the file to installApk.
 */
package com.jallarex.livetv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String VERSION_URL = "https://appserver.example/App/version.json";
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar color
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));


        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Header index 0 is the first header view in the drawer, and the version label is looked
        // up inside it.
        View headerView = navigationView.getHeaderView(0);
        TextView appVersionTextView = headerView.findViewById(R.id.app_version);

        // Initialize AdMob
        MobileAds.initialize(this, initializationStatus -> {
        });


        // Setup drawer toggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorOnPrimary));
        // Registering the toggle as a drawer listener lets the icon animate as the drawer slides,
        // and syncState then matches the icon to the drawer's current state; without it the icon
        // can show the wrong glyph after a restore.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();



        try {
            // If the package lookup throws, the label keeps whatever text the layout gave it.
            appVersionTextView.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {}

        // Handle menu item clicks
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // This item triggers sharing and nav_about opens developerinfo; any other item only
            // closes the drawer.
            if (id == R.id.nav_settings) { // share button
                shareContent();
            } else if (id == R.id.nav_about) { // info button
                startActivity(new Intent(this, developerinfo.class));
            }
            drawerLayout.closeDrawers();
            // Returning true tells the NavigationView the selection was handled, so the item is
            // shown as selected.
            return true;
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.view_pager);


        TabAdapter tabAdapter = new TabAdapter(this);

        // Add fragments to the adapter
        tabAdapter.addFragment(new DownloadFragment(), "Download");
        // Insertion order sets tab positions: Download is position 0 and Info is 1, and the
        // mediator reads titles by that same position.
        tabAdapter.addFragment(new info(), "Info");

        viewPager.setAdapter(tabAdapter);

        // Link TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabAdapter.getTabTitle(position)))
                .attach();

        checkForUpdate();
    }
    private void checkForUpdate() {
        // The body is parsed inside the Volley success callback on the main thread. A missing key,
        // a non-JSON body or a network error is silently dropped, so the user sees nothing.
        // Example: a record with versionCode 5 against an installed code of 4 shows the dialog; a
        // record code of 4 or lower does nothing.
        StringRequest request = new StringRequest(Request.Method.GET, VERSION_URL,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int latestVersion = obj.getInt("versionCode");
                        String apkUrl = obj.getString("apkUrl");
                        String updateType = obj.getString("updateType");

                        int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        if (latestVersion > currentVersion) {
                            showUpdateDialog(apkUrl, updateType);
                        }
                    } catch (Exception ignored) {}
                },
                error -> {});
        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * updateType controls dismissal: only the exact string "optional" makes the dialog cancelable
     * by back or an outside touch, and "force" also hides the cancel button. Any other value, such
     * as "minor", gives a non-cancelable dialog that still shows the cancel button.
     */
    private void showUpdateDialog(String apkUrl, String updateType) {
        View view = getLayoutInflater().inflate(R.layout.custom_update_dialog, null);

        AlertDialog updateDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(updateType.equals("optional"))
                .create();

        // Transparent window background
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        updateDialog.show();

        ProgressBar progressBar = view.findViewById(R.id.progress_bar); // horizontal ProgressBar
        TextView percentTv = view.findViewById(R.id.tv_percent);        // TextView for %
        LinearLayout downloadArea = view.findViewById(R.id.download_area); // Wrapper layout
        TextView btnUpdate = view.findViewById(R.id.btn_update);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);

        if (updateType.equals("force")) {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(v -> updateDialog.dismiss());

        btnUpdate.setOnClickListener(v -> {
            // Both buttons are hidden once the download starts so neither can be tapped again;
            // downloadApk closes the dialog itself when the file is complete.
            btnUpdate.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            downloadArea.setVisibility(View.VISIBLE);
            downloadApk(apkUrl, progressBar, percentTv, updateDialog);
        });
    }




    /**
     * The copy runs on a new thread because blocking network I/O is not allowed on the main
     * thread, so every view update goes through runOnUiThread. A URL that is not HTTPS is rejected
     * before connecting and reaches the same failure toast as any other exception.
     */
    private void downloadApk(String url, ProgressBar progressBar, TextView percentTv, AlertDialog dialog) {
        new Thread(() -> {
            try {
                java.net.URL downloadUrl = new java.net.URL(url);
                if (!"https".equalsIgnoreCase(downloadUrl.getProtocol())) {
                    throw new java.io.IOException("Update must be served over HTTPS");
                }
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) downloadUrl.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length, and in that case
                // the progress bar is left untouched.
                int fileLength = connection.getContentLength();
                // The file sits in the app-specific external files directory under a fixed name,
                // so each download overwrites the previous one.
                File file = new File(getExternalFilesDir(null), "update.apk");

                InputStream input = connection.getInputStream();
                FileOutputStream output = new FileOutputStream(file);

                byte[] buffer = new byte[4096];
                int total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    total += count;
                    // Progress is only known when the server reports a length
                    if (fileLength > 0) {
                        // Multiplying by 100L keeps the math in long so large sizes don't overflow
                        // int; for example, 2,500,000 of 10,000,000 bytes gives 25.
                        int percent = (int) ((total * 100L) / fileLength);
                        runOnUiThread(() -> {
                            progressBar.setProgress(percent);
                            percentTv.setText(percent + "%");
                        });
                    }
                    output.write(buffer, 0, count);
                }

                output.close();
                input.close();

                // Install is started only after both streams are closed, so the whole file is on
                // disk.
                runOnUiThread(() -> {
                    dialog.dismiss();
                    installApk(file);
                });

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Download failed!", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file's directory.
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The read grant lets the receiving installer open the content URI, because the file lives
        // in this app's own storage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void shareContent() {
        // Play Store share URL
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreUrl);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

}
