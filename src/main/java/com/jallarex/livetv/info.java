/*
 * Takes a pasted video link, asks a remote lookup endpoint for its details and shows the author's
 * name, handle, cover and avatar. onCreateView binds the views once. The paste gesture fills the
 * input, and the download button checks connectivity and then calls fetchVideoLink, whose response
 * switches between the input section (edlinear) and the result section (infolinear,
 * searchanother). One progress dialog and one Volley queue per view are shared by these steps, and
 * onDestroyView cancels and stops that queue.
 */
package com.jallarex.livetv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class info extends Fragment {


    private EditText urlInput;
    private Button downloadButton;
    /**
     * Their visibility is switched as a group to move between the input state and the result
     * state.
     */
    LinearLayout searchanother, infolinear, edlinear;


    /**
     * Created per view and non-cancelable, so the user cannot dismiss it while a lookup is in
     * flight; the response and error callbacks each dismiss it.
     */
    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;


    // INFO SHOW DATA ID
    ImageView coverPhoto;
    /**
     * Filled from the author's nickname and unique_id in the lookup response.
     */
    TextView userName, userBio;
    CircleImageView profile_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View myview = inflater.inflate(R.layout.fragment_info, container, false);

        // ids
        urlInput = myview.findViewById(R.id.urlInput);
        downloadButton = myview.findViewById(R.id.downloadButton);


        //linear layout
        infolinear = myview.findViewById(R.id.infolinear);
        edlinear = myview.findViewById(R.id.edlinear);
        searchanother = myview.findViewById(R.id.searchanother);

// section layout ids
        coverPhoto = myview.findViewById(R.id.coverPhoto); // info

        profile_image = myview.findViewById(R.id.profile_image); //info

        userName = myview.findViewById(R.id.userName); //info
        userBio = myview.findViewById(R.id.userBio); // info


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // The queue lives with this view: it is created here and cancelled and stopped in
        // onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());


        // Paste URL from clipboard when the right drawable is tapped
        urlInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, so a release
                    // whose raw x lies within that drawable's width of the field's right edge
                    // counts as a paste tap.
                    if (event.getRawX() >= (urlInput.getRight() - urlInput.getCompoundDrawables()[2].getBounds().width())) {
                        ClipboardManager clipboard = ContextCompat.getSystemService(getActivity(), ClipboardManager.class);
                        if (clipboard != null && clipboard.hasPrimaryClip()) {
                            ClipData clip = clipboard.getPrimaryClip();
                            if (clip != null && clip.getItemCount() > 0) {
                                // String.valueOf turns a null clip text, such as a non-text clip,
                                // into "null", which fails the domain check and shows the invalid
                                // toast.
                                String copiedText = String.valueOf(clip.getItemAt(0).getText());
                                // Only clipboard text containing the expected domain is pasted;
                                // anything else leaves the field unchanged.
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
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

        // Search another button

        searchanother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the input state: the input section shows again and the results hide,
                // while searchanother stays as it was.
                edlinear.setVisibility(View.VISIBLE);
                infolinear.setVisibility(View.GONE);

            }
        });


        //download Button is here
        downloadButton.setOnClickListener(view -> {
            // Connectivity is checked first, then the trimmed text must be non-empty; no format
            // check is made, so any non-empty text is sent to the endpoint.
            if (isInternetAvailable()) {
                String url = urlInput.getText().toString().trim();
                if (!TextUtils.isEmpty(url)) {
                    fetchVideoLink(url);
                } else {
                    Toast.makeText(getActivity(), "Please enter a valid URL", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The dialog cannot be dismissed without a choice; Yes opens the system Wi-Fi
                // settings screen.
                new AlertDialog.Builder(getActivity())
                        .setTitle("No Internet Connection")
                        .setMessage("You need an internet connection to download. Would you like to go to the settings?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        })
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });


        return myview;

    }


    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); // Internet Check
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Uses the older NetworkInfo API: this is true only when an active network exists and
        // reports itself as connected.
        return networkInfo != null && networkInfo.isConnected();
    }


    private void fetchVideoLink(String url) {
        // Uri.encode escapes the pasted link so characters such as ? and & inside it don't split
        // the outer query; a link containing ?lang=en stays a single tik_url value.
        String apiUrl = "https://appserver.example/App/api/tikd.php?token=api_token&tik_url=" + Uri.encode(url);
        // The dialog is shown before the request is queued, and each callback path dismisses it.
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl,
                null,
                response -> {
                    try {
                        // Both msg and data must be present, but msg's value is never read.
                        if (response != null && response.has("msg") && response.has("data")) {
                            // Extract the "data" object from the response
                            JSONObject dataObject = response.getJSONObject("data");

                            // Extract the required fields from the "data" object
                            String title = dataObject.getString("title");
                            String cover = dataObject.getString("cover");
                            // Each getString throws JSONException when its key is absent, so all
                            // six keys must exist before anything is displayed.
                            String play = dataObject.getString("play");
                            String size = dataObject.getString("size");
                            String music = dataObject.getString("music");
                            String videoDownload = dataObject.getString("video_download");



                            // Extract author details
                            JSONObject authorObject = dataObject.getJSONObject("author");
                            String profileicon = authorObject.getString("avatar");
                            String nickname = authorObject.getString("nickname");
                            String unique_id = authorObject.getString("unique_id");

                            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
                            // Switches to the result state: the results and the search-again
                            // control show, and the input section hides.
                            searchanother.setVisibility(View.VISIBLE); // after search visible
                            infolinear.setVisibility(View.VISIBLE); // after search visible for download section
                            edlinear.setVisibility(View.GONE);// after search Hide for Input txt Button

                            // info section load data
                            userName.setText(nickname);
                            userBio.setText(unique_id);
                            // Picasso loads both images asynchronously, so the text fields can
                            // update before the pictures appear.
                            Picasso.get().load(cover).into(coverPhoto);
                            Picasso.get().load(profileicon).into(profile_image);

                        } else {
                            // Handle unexpected response structure
                            Toast.makeText(getActivity(), "Invalid response format.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Handle JSON parsing errors
                        Toast.makeText(getActivity(), "Error parsing response: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } finally {
                        // finally runs after success, a format error and a parse error alike, so
                        // the dialog is closed on every success-callback path.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                error -> {
                    // Handle errors
                    String errorMessage = "Error fetching video";
                    // networkResponse is null for timeouts and connection failures, so only a real
                    // 404 status gets the not-found text; every other error keeps the generic
                    // message.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        errorMessage = "Video not found";
                    }
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
        );


        // Add the request to the queue
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        // Pending look-ups stop with the view, having nothing left to show in; the next view
        // starts a new queue.
        requestQueue.cancelAll(request -> true);
        // stop then ends the queue's dispatcher threads; cancelling alone would leave them
        // running.
        requestQueue.stop();
        super.onDestroyView();
    }

}
