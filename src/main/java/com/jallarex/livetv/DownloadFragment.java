/*
 * Lets the user paste or share a video page link, looks it up through a remote JSON service, shows
 * the result in a dialog, and plays or downloads the video or its audio. A click on the download
 * button runs the chain: connectivity check, then the interstitial-loaded gate, then
 * fetchVideoLink, whose success path calls saveDownload and showVideoDetailsDialog. Each looked-up
 * item is appended to downloadList, which is stored as one Gson JSON string in SharedPreferences
 * and shown through DownloadAdapter, whose delete callback comes back through removeDownload. File
 * downloads go to the system DownloadManager, and a main-thread Handler polls each one for
 * progress until it ends or onDestroyView clears the handler.
 */
package com.jallarex.livetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFragment extends Fragment {


    private static final String TAG = "AdBlockDetection";
    private static final int AD_FREQUENCY = 3;
    /**
     * Modal spinner shown while a link lookup is in flight; both the success and the error
     * callback of fetchVideoLink dismiss it. Inside handleDownload a local dialog of the same name
     * shadows this field.
     */
    private ProgressDialog progressDialog;
    private EditText urlInput;
    private Button downloadButton;
    private ListView downloadsListView;
    private DownloadAdapter adapter;
    private RequestQueue requestQueue;
    private SharedPreferences sharedPreferences;
    /**
     * The preferences file and the key inside it share a name; the key holds the whole history as
     * one JSON array string.
     */
    private static final String PREF_NAME = "downloads";
    private static final String KEY_DOWNLOADS = "downloads";
    /**
     * The same list object is handed to DownloadAdapter, so every change here must be followed by
     * saveDownloads and notifyDataSetChanged to keep storage and screen in step.
     */
    private ArrayList<DownloadItem> downloadList;
    NativeAd nativeAd;

    private AdView adView;

    private static final int STORAGE_PERMISSION_CODE = 100;
    private static final int MANAGE_STORAGE_PERMISSION_CODE = 101;
    /**
     * Replaced by each successful load callback; stays null until the first interstitial arrives.
     */
    private InterstitialAd mInterstitialAd;
    private int clickCounter = 0;
    /**
     * Counts lookups since the last interstitial reload; the click handler resets it to zero on
     * every lookup.
     */
    private int clickCount = 0;
    /**
     * Set only by onAdLoaded and never cleared here, so once any interstitial has loaded, later
     * clicks pass the gate even while a reload is pending.
     */
    private boolean isAdLoaded = false;
    /**
     * Runs the download polling tasks on the main thread, so they may touch views directly;
     * onDestroyView removes every pending callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_download, container, false);


        urlInput = view.findViewById(R.id.urlInput);
        downloadButton = view.findViewById(R.id.downloadButton);
        downloadsListView = view.findViewById(R.id.downloadsListView);

        // Must be assigned before loadDownloads runs below, which reads from it.
        sharedPreferences = requireContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Needs urlInput already found, since it attaches a listener to it.
        setUpPasteIcon();

        requestQueue = Volley.newRequestQueue(requireContext());
        downloadList = loadDownloads();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // Fills the input from a share intent but does not start a lookup; the user still presses
        // the button.
        handleIncomingIntent();

        // The load is asynchronous; until its callback sets isAdLoaded, button clicks end in the
        // ad blocker alert.
        loadInterstitialAd();


        // The completion callback is empty, and the ad loads above and below do not wait for it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);




        // This replaces the listener that setUpPasteIcon() set, because a view keeps only one touch
        // listener. Only this one takes effect.
        urlInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; a release counts
                    // as a tap on it when its x lies within that drawable's width of the view's
                    // right edge, for example right 1000 and width 60 accept x from 940 up.
                    if (event.getRawX() >= (urlInput.getRight() - urlInput.getCompoundDrawables()[2].getBounds().width())) {
                        ClipboardManager clipboard = ContextCompat.getSystemService(getActivity(), ClipboardManager.class);

                        if (clipboard != null && clipboard.hasPrimaryClip()) {

                            ClipData clip = clipboard.getPrimaryClip();

                            if (clip != null && clip.getItemCount() > 0) {

                                // A clip holding only a URI or intent gives a null getText(),
                                // which reads as "null" and is refused as a link.
                                String copiedText = String.valueOf(clip.getItemAt(0).getText());

                                // Only a substring test on the domain; any text containing it is
                                // pasted as is.
                                if (copiedText.contains("tiktok.com")) {
                                    urlInput.setText(copiedText);
                                    Toast.makeText(getActivity(), "TikTok link pasted!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Not a valid TikTok link!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch normally, so focus and
                // cursor placement keep working.
                return false;
            }
        });

        // Set up the adapter with delete action
        adapter = new DownloadAdapter(requireContext(), downloadList, new DeleteListener() {
            @Override
            public void onDelete(DownloadItem item) {
                removeDownload(item); // Calls the removeDownload method when a delete is triggered
            }
        });
        downloadsListView.setAdapter(adapter);

        downloadButton.setOnClickListener(v -> {

            // Checked first, so with no network neither the ad gate nor the lookup runs.
            if (isInternetAvailable()) {

                // Trimmed, so input of only spaces counts as empty and gets the "valid URL" toast.
                String url = urlInput.getText().toString().trim();
                if (!TextUtils.isEmpty(url)) {
                    // Returning here skips the lookup and the click count entirely.
                    if (!isAdLoaded) {
                        showAdBlockerAlert();
                        Toast.makeText(getActivity(), "Ad not loaded. Cannot fetch video link.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The lookup is asynchronous; the interstitial below is shown at once, while
                    // the lookup is still pending.
                    fetchVideoLink(url);
                    clickCount++;


                    // x % 1 is 0 for every integer, so an interstitial is shown after each lookup
                    // whenever one is loaded.
                    if (clickCount % 1 == 0) {

                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity()); // Show the interstitial ad
                        }
                    }

                    // After the increment clickCount is always at least 1, so every lookup resets
                    // it and requests a fresh interstitial; mInterstitialAd keeps the previous ad
                    // until the new load callback replaces it.
                    if (clickCount >= 1) {
                        clickCount = 0;
                        loadInterstitialAd();
                    }

                } else {
                    Toast.makeText(requireContext(), "Please enter a valid URL", Toast.LENGTH_SHORT).show();
                }
            } else {
                new AlertDialog.Builder(requireContext())
                        .setTitle("No Internet Connection")
                        .setMessage("You need an internet connection to download. Would you like to go to the settings?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // Opens the system Wi-Fi settings; the dialog cannot be cancelled,
                            // only answered.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        })
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });

        return view;
    }

    // Method to start the download
    private void startDownload() {
        Toast.makeText(getContext(), "Downloading...", Toast.LENGTH_SHORT).show();
    }

    private void handleIncomingIntent() {
        // Reads the host activity's launch intent, so a shared link that started the activity
        // refills the box every time onCreateView runs.
        Intent intent = getActivity().getIntent();
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            // Retrieve the text from the intent
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

            // Ensure sharedText is not null
            if (sharedText != null) {
                // Set the shared text to the EditText
                urlInput.setText(sharedText);
            } else {
                // Show a message if the shared text is null
                Toast.makeText(getActivity(), "No shared text received", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(getActivity(), ConnectivityManager.class);

        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // below turns into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void fetchVideoLink(String url) {
        // Uri.encode percent-encodes the pasted link so its own ?, = and & stay inside the tik_url
        // parameter, for example a=1&b=2 becomes a%3D1%26b%3D2.
        String apiUrl = "https://api-host.example/App/api/tikd.php?token=api_token&tik_url=" + Uri.encode(url);

        if (progressDialog != null) {
            progressDialog.setMessage("Fetching video...");
            progressDialog.show();
        }

        // A POST with a null body; all parameters travel in the query string. Volley delivers both
        // callbacks on the main thread, so they can show toasts and dialogs.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiUrl, null, response -> {
            try {
                // Both keys must exist; the value of msg is not inspected.
                if (response != null && response.has("msg") && response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    // getString throws JSONException for any missing key, so all nine fields are
                    // required; one absent field sends the whole response to the catch block and
                    // nothing is saved.
                    String title = data.getString("title");
                    String cover = data.getString("cover");
                    String videoUrl = data.getString("play");
                    String size = data.getString("size");
                    String musicUrl = data.getString("music");
                    String video_download = data.getString("video_download");
                    String video_size = data.getString("video_size");
                    String music_download = data.getString("music_download");
                    String music_size = data.getString("music_size");

                    // Saved to history before the dialog opens, so a later failure while building
                    // the dialog still leaves the entry stored.
                    saveDownload(title, videoUrl, cover);
                    showVideoDetailsDialog(title, cover, videoUrl, size, musicUrl, video_download, music_download, music_size, video_size);
                } else {
                    Toast.makeText(getActivity(), "Invalid response format.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "Error parsing response: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // In finally so the spinner closes on the success, invalid-format and parse-error
                // paths alike.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, error -> {
            String errorMessage = "Error fetching video";
            // Only a 404 with a server response and a timeout get their own text; every other
            // error uses the generic message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                errorMessage = "Video not found";
            } else if (error instanceof TimeoutError) {
                errorMessage = "Request timed out. Please try again later.";
            }
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
        // Volley sends the request on its own threads and calls back later; nothing here waits for
        // it.
        requestQueue.add(jsonObjectRequest);
    }


    @SuppressLint("SetTextI18n")
    private void showVideoDetailsDialog(String title, String cover, String videoUrl, String size, String musicUrl, String video_download, String music_download, String music_size, String video_size) {
        // Inflate the custom layout
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_video_details, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        TextView titleTextView = dialogView.findViewById(R.id.titleTextView);
        ImageView coverImageView = dialogView.findViewById(R.id.coverImageView);
        TextView sizeTextView = dialogView.findViewById(R.id.sizeTextView);
        Button playButton = dialogView.findViewById(R.id.playButton);
        Button musicButton = dialogView.findViewById(R.id.musicButton);

        Button videoDownloadButton = dialogView.findViewById(R.id.videodawnload);
        Button musicDownloadButton = dialogView.findViewById(R.id.adiodawonload);

        TextView videoSizeTextView = dialogView.findViewById(R.id.videosize);
        TextView musicSizeTextView = dialogView.findViewById(R.id.adiosize);

        // The video and audio sizes are shown exactly as the service sent them, unlike size below,
        // which is converted.
        videoSizeTextView.setText(video_size);
        musicSizeTextView.setText(music_size);

        // Set title
        titleTextView.setText(title);

        // size is read as a whole byte count, for example 5242880 / 1048576 gives 5.00 MB. A
        // non-numeric value throws NumberFormatException, which the JSONException catch in
        // fetchVideoLink does not handle.
        double sizeInMB = Long.parseLong(size) / (1024.0 * 1024.0);

        // String.format uses the default locale, so the decimal separator can be a comma.
        sizeTextView.setText("Size: " + String.format("%.2f MB", sizeInMB));

        // The launcher icon shows until the cover image loads.
        Picasso.get().load(cover).placeholder(R.mipmap.ic_launcher).into(coverImageView);


        // Both buttons stream straight from the returned URLs; nothing is stored on the device.
        playButton.setOnClickListener(v -> playMedia(videoUrl));
        musicButton.setOnClickListener(v -> playMedia(musicUrl));

        // The returned paths are relative and joined to the service host; each button always saves
        // under the same fixed file name in Downloads.
        videoDownloadButton.setOnClickListener(v -> handleDownload("https://api-host.example/"+video_download,"videotiktokshitol.mp4"));

        musicDownloadButton.setOnClickListener(v -> handleDownload("https://api-host.example/"+music_download,"musictiktok.mp3"));

        dialog.show();
    }

    @Override
    public void onDestroyView() {

        // Destroyed only if set, since nothing in the fragment's own flow assigns it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Pending look-ups and download tracking stop with the view, having nothing left to show
        // in; the next view starts a new queue.
        requestQueue.cancelAll(request -> true);
        // Stops the queue's dispatch threads after cancelling, so the cancelled callbacks cannot
        // run against the dead view.
        requestQueue.stop();
        // Ends every pending progress poll, because each poll reschedules itself only from inside
        // its own run.
        handler.removeCallbacksAndMessages(null);
        // Called last, after this fragment's own cleanup has used its fields.
        super.onDestroyView();
    }


    @SuppressLint("SetTextI18n")
    private void handleDownload(String downloadUrl, String fileName) {
        // Looked up through the activity, so it requires the fragment to be attached.
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        if (downloadManager != null) {
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setTitle(fileName);
            request.setDescription("Downloading " + fileName);
            // The system notification stays visible while running and remains after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves into the shared public Downloads folder under the given name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // AlertDialog with a horizontal ProgressBar
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Downloading...");
            // The progress dialog cannot be dismissed by the user. Only the polling task closes
            // it, on success or failure, or once the download is gone.
            builder.setCancelable(false);  // Disable dismissal during download

            // Progress bar in the dialog
            ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
            // The bar works in percent, so the poll below converts bytes to 0 to 100.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            builder.setView(progressBar);

            AlertDialog progressDialog = builder.create();
            progressDialog.show();

            // Start the download
            long downloadID = downloadManager.enqueue(request);

            // Track download progress
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Filtering by the single id means at most one row comes back, so moveToFirst
                    // is enough.
                    query.setFilterById(downloadID);
                    Cursor cursor = downloadManager.query(query);

                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndexStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndexStatus);
                        int columnIndexBytesDownloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int columnIndexTotalBytes = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                        // The byte counts are 64-bit columns.
                        long bytesDownloaded = cursor.getLong(columnIndexBytesDownloaded);
                        long totalBytes = cursor.getLong(columnIndexTotalBytes);

                        // The total is not positive until the server has reported a size, and this
                        // check also keeps the division below from dividing by zero.
                        if (totalBytes > 0) {
                            // Multiplied by 100L before dividing so integer division does not
                            // truncate to 0, for example 3000000 of 12000000 bytes gives 300000000
                            // / 12000000 = 25.
                            int progress = (int) ((bytesDownloaded * 100L) / totalBytes);
                            progressBar.setProgress(progress);
                        }

                        // Success and failure exit the polling loop. They close the cursor before
                        // returning, because the close below is then skipped.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Download completed", Toast.LENGTH_SHORT).show();
                            cursor.close();
                            return;
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_SHORT).show();
                            cursor.close();
                            return;
                        }

                        // Closed here for pending, running and paused states, which fall through
                        // to the next poll.
                        cursor.close();
                    } else {
                        // No row: the download was cancelled or removed, so polling ends too.
                        progressDialog.dismiss();
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    // Check download progress every 500ms
                    handler.postDelayed(this, 500);
                }
            };

            // Start tracking download progress
            handler.post(progressRunnable);
        } else {
            Toast.makeText(getActivity(), "DownloadManager not available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a fresh player for each call; it lives only as long as its dialog and is freed when
     * that dialog is dismissed.
     */
    private void playMedia(String mediaUrl) {
        // Create and show a player in a new dialog
        // Initialize the ExoPlayer instance.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(requireContext()).build();

        // Set the media item to be played.
        MediaItem mediaItem = MediaItem.fromUri(mediaUrl);
        player.setMediaItem(mediaItem);

        // Prepare the player.
        player.prepare();

        // Set the ExoPlayer to start playing as soon as possible.
        player.setPlayWhenReady(true);

        // Create a dialog to display the video.
        AlertDialog.Builder playerDialogBuilder = new AlertDialog.Builder(requireContext());
        // The view is created in code and handed to the dialog, so no layout file is involved.
        PlayerView playerView = new PlayerView(requireContext());
        playerView.setPlayer(player);
        playerDialogBuilder.setView(playerView);

        // Set a listener to release ExoPlayer when the dialog is dismissed.
        playerDialogBuilder.setOnDismissListener(dialog -> {
            player.release(); // Release the player when dialog is dismissed
        });

        // Create and show the dialog.
        AlertDialog playerDialog = playerDialogBuilder.create();
        playerDialog.show();
    }

    private void saveDownload(String title, String videoUrl, String thum) {

        // Get current date and time
        String timestamp = new SimpleDateFormat("dd-MM-yyyy       hh:mm a", Locale.getDefault()).format(new Date());

        DownloadItem newItem = new DownloadItem(title, timestamp, videoUrl,thum);

        // Appended at the end, so the newest entry is last; the same link can be added more than
        // once.
        downloadList.add(newItem);

        // Storage is written before the adapter refresh so the saved list matches what is shown.
        saveDownloads();

        adapter.notifyDataSetChanged();
    }

    private ArrayList<DownloadItem> loadDownloads() {
        // An empty default marks a history that has never been saved.
        String json = sharedPreferences.getString(KEY_DOWNLOADS, "");

        if (json.isEmpty()) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds DownloadItem objects rather than plain maps.
        Type type = new TypeToken<ArrayList<DownloadItem>>() {}.getType();
        ArrayList<DownloadItem> loadedList = gson.fromJson(json, type);

        // Gson returns null for a stored JSON null, so this still yields an empty list.
        return loadedList != null ? loadedList : new ArrayList<>();
    }

    private void saveDownloads() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The whole list is serialized on every change; there is no partial update.
        String json = gson.toJson(downloadList);
        editor.putString(KEY_DOWNLOADS, json);
        // apply writes to disk in the background and does not report failure.
        editor.apply();
    }

    public void removeDownload(DownloadItem item) {
        // DownloadItem does not override equals, so this removes the exact instance the adapter
        // passed in, and only its first occurrence.
        downloadList.remove(item);
        saveDownloads();
        adapter.notifyDataSetChanged();

        Toast.makeText(requireContext(), "Download deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * A one-shot check that only logs the status and percentage; it does not reschedule itself.
     */
    private void trackDownloadProgress(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);

        // At most one row matches the id filter, so only the first row is read.
        if (cursor.moveToFirst()) {
            // Download query was successful
            int columnIndexStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnIndexProgress = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int columnIndexTotal = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

            // Get current download status and byte counts
            int status = cursor.getInt(columnIndexStatus);
            int bytesDownloaded = cursor.getInt(columnIndexProgress);
            int totalBytes = cursor.getInt(columnIndexTotal);

            if (status == DownloadManager.STATUS_RUNNING) {
                // Calculate percentage
                int progress = (int) ((bytesDownloaded * 100L) / totalBytes);

                // Log the progress
                Log.d("Download Progress", "Progress: " + progress + "%");
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // Download completed successfully
                Log.d("Download Status", "Download complete");
            }
        }
        // Closed whatever the status, including when no row was found.
        cursor.close();
    }

    /**
     * Same paste logic as the listener onCreateView installs afterwards: a release over the
     * right-hand drawable reads the first clipboard item and pastes it only when it contains the
     * expected domain.
     */
    public void setUpPasteIcon(){
        urlInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (urlInput.getRight() - urlInput.getCompoundDrawables()[2].getBounds().width())) {
                        // Paste the copied link to the input field
                        ClipboardManager clipboard = ContextCompat.getSystemService(getActivity(), ClipboardManager.class);

                        if (clipboard != null && clipboard.hasPrimaryClip()) {
                            // Get the text from the clipboard
                            ClipData clip = clipboard.getPrimaryClip();
                            if (clip != null && clip.getItemCount() > 0) {
                                String copiedText = String.valueOf(clip.getItemAt(0).getText());

                                if (copiedText.contains("tiktok.com")) {
                                    urlInput.setText(copiedText);
                                    Toast.makeText(getActivity(), "TikTok link pasted!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Not a valid TikTok link!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Static, so instances hold no reference to the fragment and Gson can create them from JSON
     * alone.
     */
    public static class DownloadItem {
        /**
         * Gson reads and writes these private fields by reflection, so their names are the keys in
         * the stored JSON; renaming one drops that value from history already saved.
         */
        private String title;
        private String timestamp;
        private String videoUrl;
        private String thum;

        public DownloadItem(String title, String timestamp, String videoUrl,String thum) {
            this.title = title;
            this.timestamp = timestamp;
            this.videoUrl = videoUrl;
            this.thum = thum;
        }

        public String getTitle() {
            return title;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getThum() {
            return thum;
        }
    }

    /**
     * Called by DownloadAdapter when a row's delete action fires; onCreateView routes it to
     * removeDownload.
     */
    public interface DeleteListener {
        void onDelete(DownloadItem item);
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), "ca-app-pub-3940256099942544/1033173712", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Replaces any earlier ad, so the next button click shows the newest one.
                mInterstitialAd = interstitialAd;
                isAdLoaded = true; // Ad successfully loaded
                Log.d("Admob", "Interstitial Ad loaded.");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On failure mInterstitialAd and isAdLoaded keep their previous values.
                Log.d("Admob", "Failed to load interstitial ad: " + loadAdError.getMessage());
            }
        });
    }


    private void showInterstitialAd() {
        // Guarded because the first load may not have completed yet.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
        }
    }

    /**
     * Shown whenever isAdLoaded is still false, which also holds while the first ad load is
     * pending or after it failed.
     */
    private void showAdBlockerAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The alert cannot be cancelled by back or outside taps; only OK closes it.
        builder.setTitle("Ad Blocker Detected")
                .setMessage("It seems like you are using an ad blocker. Please disable it to support our app.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // Dismiss the dialog when OK is clicked
                    }
                });
        builder.show(); // Show the dialog
    }

}
