package com.jallarex.livetv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds a list of downloaded items to rows; the list is held by reference, so changes made to it
 * elsewhere show after notifyDataSetChanged().
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DownloadFragment.DownloadItem> downloadList;
    private DownloadFragment.DeleteListener deleteListener;
    private SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "downloads";
    private static final String KEY_DOWNLOADS = "downloads";

    public DownloadAdapter(Context context, ArrayList<DownloadFragment.DownloadItem> downloadList, DownloadFragment.DeleteListener deleteListener) {
        this.context = context;
        this.downloadList = downloadList;
        this.deleteListener = deleteListener;
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return downloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with an item when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Recycled rows keep the listeners and max-lines state from the item they showed before,
        // and each later bind sets them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_download, parent, false);
        }
        DownloadFragment.DownloadItem item = downloadList.get(position);

        ImageView thumbnail = convertView.findViewById(R.id.videoThumbnail);
        TextView title = convertView.findViewById(R.id.videoTitle);
        TextView showMore = convertView.findViewById(R.id.showMore);
        TextView timestamp = convertView.findViewById(R.id.downloadTime);
        ImageButton optionsMenu = convertView.findViewById(R.id.optionsMenu);
        // This is the TextView's own object string, not its text; the item's title replaces it
        // further down.
        title.setText(title.toString());

        // Limit the title to one line by default
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        showMore.setText("Show more");

        // Show/hide the "Show more" button based on whether the title fits in one line or not
        showMore.setVisibility(title.getLineCount() > 1 ? View.VISIBLE : View.GONE);


        // Add a layout observer to detect when the title TextView layout changes
        title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // It removes itself after its first pass, so binds on a reused row do not pile them up.
            @Override
            public boolean onPreDraw() {
                title.getViewTreeObserver().removeOnPreDrawListener(this);
                // If the title TextView has more than one line, or its one line is cut short, show
                // the "Show more" button
                if (title.getLineCount() > 1 || title.getLayout().getEllipsisCount(0) > 0) {
                    showMore.setVisibility(View.VISIBLE);
                } else {
                    showMore.setVisibility(View.GONE);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

        // Set a click listener for the "Show more" button
        showMore.setOnClickListener(v -> {
            // If the title TextView is currently limited to one line, expand it to show all lines
            if (title.getMaxLines() == 1) {
                // Integer.MAX_VALUE removes the line limit, which shows the full title.
                title.setMaxLines(Integer.MAX_VALUE);
                showMore.setText("Show less");
            } else {
                // If the title TextView is currently expanded to show all lines, limit it to one line
                title.setMaxLines(1);
                showMore.setText("Show more");
            }
        });
        title.setText(item.getTitle());
        timestamp.setText("Downloaded on: " + item.getTimestamp());

        Picasso.get().load(item.getThum()).into(thumbnail);


        optionsMenu.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, optionsMenu);
            popupMenu.getMenuInflater().inflate(R.menu.options_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.action_delete) {
                    // The captured item is the one bound when the menu was built, so delete acts
                    // on that row's item.
                    deleteListener.onDelete(item);
                    return true;
                }
                // False leaves other menu items unhandled here.
                return false;
            });
            popupMenu.show();
        });
        return convertView;


    }

}
