/*
 * Lists the saves FileStore finds and shows them through CollectionAdapter; a tap on a row hands
 * that save to FileStore.loadState and closes the screen, so the drawing screen shows it when it
 * resumes. This one entries list is held both here and by the adapter, so clearing it in place and
 * notifying the adapter empties the shown rows without a new adapter.
 */
package com.solnoza.tricount.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solnoza.tricount.R;
import com.solnoza.tricount.adapter.CollectionAdapter;
import com.solnoza.tricount.listener.RecyclerTouchListener;
import com.solnoza.tricount.model.NamedFile;
import com.solnoza.tricount.storage.FileStore;

import java.util.List;

/**
 * The collection: a row for each save; a tap loads it and returns to the drawing.
 */
public class BrowseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The same instance the adapter reads; it must stay in step with the rows, as a tapped
     * position indexes it directly.
     */
    private List<NamedFile> entries;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        entries = FileStore.listEntries(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CollectionAdapter(entries));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                FileStore.loadState(BrowseActivity.this, entries.get(position));
                finish();
            }
        });
        findViewById(R.id.clear_collection).setOnClickListener(this);
    }

    /** Deletes every save */
    @Override
    public void onClick(View view) {
        FileStore.clearFiles(this);
        entries.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
