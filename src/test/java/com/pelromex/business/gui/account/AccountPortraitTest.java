/*
 * Robolectric tests for setting the account portrait and for the album of photos. Each test drives
 * real screens by tapping labels, acts as the camera by writing a PNG to the file that the capture
 * intent names, and polls the local server's store until the upload appears. Any test that shoots
 * must call camera() first. shoot() takes the next started activity, so it has to run straight
 * after the tap that opens the camera. Results from child screens are passed back by hand with
 * receiveResult.
 */
package com.pelromex.business.gui.account;

import static com.pelromex.business.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelromex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPortraitTest {

    /**
     * A phone with an SD card and a media store: for an app of targetSdk 19 the system hands a camera's
     * file output to the media scanner (MediaStore.scanFile), which Robolectric does not provide.
     */
    public static void camera() {
        // Reports external storage as mounted, which is the state Environment-based code checks
        // before it writes to the SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaProvider under the MediaStore authority, so content-resolver calls to the
        // media store reach it instead of finding no provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * A minimal media store in which only call() does any work: query returns null, insert returns
     * no Uri, and delete and update report zero rows.
     */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle(); // the scanned file keeps its file Uri
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** What the camera does: writes a w×h picture to the file the intent names, then answers OK. */
    public static void shoot(Activity from, int w, int h) throws Exception {
        // Takes the next started activity and removes it from the queue. It must be the capture
        // intent, so nothing else may be started between the tap and this call.
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only the path of EXTRA_OUTPUT is used, so the code assumes the app passed a file Uri.
        File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a blank w×h bitmap. PNG is lossless, so the quality value 100 has no effect.
            // The size matters later: 400×240 must come back square after the crop.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sends RESULT_OK with no data intent, so the caller has to find the picture through the
        // output file it chose itself.
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Reads the latest dialog at once, so the tap on the row must open its dialog synchronously.
     */
    static void choose(Activity a, String row, String choice) {
        click(a, row);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
    }

    @Test
    public void portraitFromCameraIsCroppedSquareAndUploaded() throws Exception {
        camera();
        logIn("13800000002", "123456");
        PersonActivity person = start(PersonActivity.class, new Intent());
        choose(person, "头像", "拍照");
        shoot(person, 400, 240);
        ImageCropActivity crop = startNext(person);
        click(crop, "确定");
        assertTrue(crop.isFinishing());
        // receiveResult matches the pending request by an equal intent, so a new intent naming the
        // crop screen stands in for the one that was started, and it carries the crop's own result
        // code.
        shadowOf(person).receiveResult(new Intent(person, ImageCropActivity.class), shadowOf(crop).getResultCode(), null);
        // The upload is asynchronous, so this polls until user 10002's ICON points under /img/up/.
        waitFor("portrait", () -> stored("10002").get("ICON").getAsString().startsWith("/img/up/"));
        try (InputStream in = new URL("http://127.0.0.1:" + LocalServer.get().getPort() + stored("10002").get("ICON").getAsString()).openStream()) {
            Bitmap up = android.graphics.BitmapFactory.decodeStream(in);
            // The 400×240 shot must be served back square, whichever side the crop kept.
            assertEquals(up.getWidth(), up.getHeight());
        }
    }

    @Test
    public void portraitFromAlbumGoesThroughCropToo() {
        logIn("13800000001", "123456");
        PersonActivity person = start(PersonActivity.class, new Intent());
        choose(person, "头像", "从相册选择");
        Intent pick = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked Uri is only passed along, so no image has to exist behind it.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ImageCropActivity crop = startNext(person);
        assertEquals("content://media/external/images/media/7", crop.getIntent().getStringExtra("URI"));
        click(crop, "确定");
        shadowOf(person).receiveResult(new Intent(person, ImageCropActivity.class), shadowOf(crop).getResultCode(), null);
        waitFor("portrait", () -> stored("10001").get("ICON").getAsString().startsWith("/img/up/"));
    }

    @Test
    public void albumCameraAddThenDelete() throws Exception {
        camera();
        logIn("13800000001", "123456");
        final MinePhotosActivity photos = start(MinePhotosActivity.class, new Intent());
        final int before = stored("10001").getAsJsonArray("PHOTOS").size();
        String first = stored("10001").getAsJsonArray("PHOTOS").get(0).getAsJsonObject().get("ID").getAsString();
        android.widget.GridView grid = photos.findViewById(R.id.mine_photo_grid);
        // Position before is one past the stored photos. Its cell opens the dialog that offers the
        // camera.
        grid.getAdapter().getView(before, null, grid).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        shoot(photos, 50, 40);
        waitFor("added", () -> stored("10001").getAsJsonArray("PHOTOS").size() == before + 1);
        // tap the first photo, delete it there, go back
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        // a real intent is parcelled: the delete screen gets its own copy of the list
        open.putStringArrayListExtra("IMAGES", new java.util.ArrayList<String>(open.getStringArrayListExtra("IMAGES")));
        com.pelromex.business.gui.forum.ImageDeleteActivity del = start(com.pelromex.business.gui.forum.ImageDeleteActivity.class, open);
        // The delete screen counts from 1 over the grown list. With 3 photos before the add it
        // shows 1/4.
        assertTrue(texts(del).contains("1/" + (before + 1)));
        click(del, "删除");
        del.finish();
        // Once del has finished, its result code and data go back to the photos screen, which then
        // removes the photo on the server.
        shadowOf(photos).receiveResult(new Intent(photos, com.pelromex.business.gui.forum.ImageDeleteActivity.class),
                shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        waitFor("deleted", () -> stored("10001").getAsJsonArray("PHOTOS").size() == before);
        // The photo that was first before the add must be gone, matched by its ID inside the JSON
        // text.
        assertFalse(stored("10001").getAsJsonArray("PHOTOS").toString().contains("\"ID\":\"" + first + "\""));
    }
}

