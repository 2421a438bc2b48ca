/*
 * Binds each NamedFile in the shared list to a row that shows a thumbnail read from the files
 * directory and the save time parsed from the file name. The list is held by reference, so
 * BrowseActivity can clear it and call notifyDataSetChanged. Rows are inflated without attaching,
 * as RecyclerView attaches them itself.
 */
package com.solnoza.tricount.adapter;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoza.tricount.R;
import com.solnoza.tricount.model.NamedFile;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * A row for each save: its thumbnail and the time it was saved.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.EntryHolder> {
    private final List<NamedFile> entries;

    public CollectionAdapter(List<NamedFile> entries) {
        this.entries = entries;
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        // The name must be all digits, as Long.parseLong below throws NumberFormatException
        // otherwise.
        String name = entries.get(position).getFileName();
        // The thumbnail beside a save is named after it; decodeFile gives null when there is none.
        File thumbnail = new File(holder.itemView.getContext().getFilesDir(), name + ".webp");
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
        // A save is named by its time in epoch milliseconds.
        holder.saveTime.setText(DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(name))));
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a cleared list gives 0 rows after notifyDataSetChanged.
        return entries.size();
    }

    /**
     * Implements SelectableItem so that RecyclerTouchListener reports taps on these rows to
     * BrowseActivity.
     */
    static class EntryHolder extends RecyclerView.ViewHolder implements SelectableItem {
        final ImageView thumbnail;

        final TextView saveTime;

        EntryHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            saveTime = (TextView) itemView.findViewById(R.id.save_time);
        }
    }
}
