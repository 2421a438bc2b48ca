/*
 * Checks the collection end to end: a save from the drawer writes a lines file and a .webp
 * thumbnail named after it, browse lists and loads saves, clear deletes them, and loadState
 * reports missing or unreadable files with a toast while the canvas keeps its lines. Because the
 * thumbnail is written on its own thread, each check that needs it polls the file size first.
 */
package com.solnoza.tricount;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoza.tricount.activity.BrowseActivity;
import com.solnoza.tricount.model.NamedFile;
import com.solnoza.tricount.model.Point;
import com.solnoza.tricount.model.PolylineStore;
import com.solnoza.tricount.storage.FileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Saving to the collection, browsing and loading the saves, and FileStore's error paths.
 */
public class CollectionTest extends AppTestBase {

    /** Saves from the drawer and waits for the thumbnail; returns the save's name */
    private String save() throws InterruptedException {
        // Saves are named by their millisecond time, so this pause keeps two saves in one test
        // from getting the same name.
        Thread.sleep(2);
        View collection = activity.findViewById(R.id.collection);
        // A save disables the button, as the first test asserts, so it is enabled again for each
        // save.
        collection.setEnabled(true);
        collection.performClick();
        String name = "";
        for (NamedFile entry : (List<NamedFile>) FileStore.listEntries(activity)) {
            // The newest save has the largest name; digit strings of equal length compare in
            // numeric order, so compareTo suffices, and the empty start loses to any name.
            if (entry.getFileName().compareTo(name) > 0) name = entry.getFileName();
        }
        awaitThumbnail(name);
        return name;
    }

    /** Waits for the thumbnail of a save, which is written on its own thread */
    private File awaitThumbnail(String name) throws InterruptedException {
        File thumbnail = new File(activity.getFilesDir(), name + ".webp");
        // Polls up to 200 times 10 ms, two seconds; length is 0 while the file is missing or
        // empty, and the file is returned even if it never fills.
        for (int i = 0; i < 200 && thumbnail.length() == 0; i++) Thread.sleep(10);
        return thumbnail;
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one spot 10 ms apart reads as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void saveWritesTheLinesAndAThumbnailAndDisablesCollection() throws InterruptedException {
        drag(50, 100, 250, 100);
        String name = save();
        assertTrue(new File(activity.getFilesDir(), name).length() > 0);
        assertTrue(new File(activity.getFilesDir(), name + ".webp").length() > 0);
        assertFalse(activity.findViewById(R.id.collection).isEnabled());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals(activity.getString(R.string.collection_saved), message.getText().toString());
    }

    @Test
    public void theThumbnailIsWrittenWhenNothingElseHoldsTheBitmap() throws InterruptedException {
        FileStore.saveState(activity, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Nothing here holds the bitmap, so running the collector checks that the thumbnail still
        // gets written.
        System.gc();
        String name = ((NamedFile) FileStore.listEntries(activity).get(0)).getFileName();
        assertTrue(awaitThumbnail(name).length() > 0);
    }

    @Test
    public void browseListsTheSavesAndATapLoadsOne() throws InterruptedException {
        drag(50, 100, 250, 100);
        String first = save();
        drag(50, 200, 250, 200);
        save();
        // Clearing first shows that the lines come back only through the load.
        activity.findViewById(R.id.clear).performClick();

        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) browse.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        }
        View row = list.getChildAt(0);
        tap(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        assertTrue(browse.isFinishing());
        String loaded = ((NamedFile) FileStore.listEntries(browse).get(0)).getFileName();
        // listEntries order is not assumed: the first save held one line and the second two, so
        // the expected count follows from which one the list put first.
        assertEquals(loaded.equals(first) ? 1 : 2, PolylineStore.getPolylines().size());
        assertEquals(new Point(50, 100), PolylineStore.getPolylines().get(0).getFirst());
    }

    @Test
    public void clearDeletesEverySave() throws InterruptedException {
        drag(50, 100, 250, 100);
        save();
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        browse.findViewById(R.id.clear_collection).performClick();
        RecyclerView list = (RecyclerView) browse.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        // Zero files means the thumbnails went too, not only the line files.
        assertEquals(0, browse.getFilesDir().listFiles().length);
    }

    @Test
    public void fileErrorsShowAToastAndKeepTheLines() throws Exception {
        drag(50, 100, 250, 100);
        FileStore.loadState(activity, new NamedFile(new File("123")));
        assertEquals(activity.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PolylineStore.getPolylines().size());

        // A file that exists but isn't a save takes the read error path instead of not-found.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "456"))) {
            out.write("not a save".getBytes());
        }
        FileStore.loadState(activity, new NamedFile(new File("456")));
        assertEquals(activity.getString(R.string.file_read_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PolylineStore.getPolylines().size());
    }

    @Test
    public void listEntriesSkipsThumbnailsAndIsEmptyWithNoSaves() throws Exception {
        assertTrue(FileStore.listEntries(activity).isEmpty());
        new File(activity.getFilesDir(), "789").createNewFile();
        new File(activity.getFilesDir(), "789.webp").createNewFile();
        List<NamedFile> entries = FileStore.listEntries(activity);
        assertEquals(1, entries.size());
        assertEquals("789", entries.get(0).getFileName());
    }
}
