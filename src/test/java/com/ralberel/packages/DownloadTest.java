/*
 * Robolectric tests that drive the feed's download cards against an HttpServer on a loopback port.
 * Paths ending in ".zip" get a small zip built per test, other paths get a 20000-byte array, and
 * paths containing "missing" get a 404. For every other path the handler sends half the body and
 * then blocks on a shared latch. While it is blocked, a test can check the card mid-download; it
 * then releases the rest with finish, cancel or tearDown. Results are read from the card's status
 * text as the main looper drains, and from files under external storage, toasts and static
 * counters.
 */
package com.ralberel.packages;

import static com.ralberel.packages.TestSupport.tap;
import static com.ralberel.packages.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.util.FileManager;
import com.ralberel.packages.util.FileManagerIMG;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J5 zip download (FileManager) and J6 blink download (FileManagerIMG) against a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Positions of the three cards in the feed opened in setUp, in the order its JSON array lists
     * them; view uses them as child indexes.
     */
    private static final int PACK = 0;
    private static final int PICTURE = 1;
    private static final int BROKEN = 2;
    /**
     * Served for every path that neither ends in ".zip" nor contains "missing"; the blink test
     * compares the saved file with it byte for byte.
     */
    private final byte[] picture = new byte[20000];
    private byte[] zip;
    private HttpServer server;
    // The server sends half of each file, then waits for this gate.
    private final CountDownLatch gate = new CountDownLatch(1);
    private ActivityMain activity;
    private RecyclerView feed;
    private File root;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and activity exist. The tests read static fields such as
        // AdapterRecyclerViewCustom.downloading and FileManager.running, and static fields persist
        // between tests in one JVM.
        TestSupport.resetAppState();
        // A plain file, a directory entry, a nested file and a name that climbs out of the target
        // folder with "../". The first test checks that the last one never lands at
        // Packs/evil.txt.
        zip = zip("readme.txt", "dir/", "dir/a.txt", "../evil.txt");
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, every exchange runs on the server's own thread, so one handler
        // parked on the gate would hold up every later request; the cached pool gives each
        // exchange its own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("missing")) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // For example "/files/notes.png" gets picture, which the unpack test relies on as data
            // that is not an archive.
            byte[] body = path.endsWith(".zip") ? zip : picture;
            // "/packs/cut.zip" ends in ".zip" and also contains "cut", so it is served a 45-byte
            // prefix. The Content-Length below still matches those 45 bytes, so the HTTP transfer
            // itself completes.
            if (path.contains("cut")) {
                // the first entry's data ends early
                body = Arrays.copyOf(zip, 45);
            }
            // The declared length is the whole body, so the client sees a normal response that
            // only pauses midway.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // For the picture this is 10000 bytes, then the other 10000 after the gate. For
                // the 45-byte cut archive it is 22, then 23, because the second write takes
                // whatever integer division left over.
                out.write(body, 0, body.length / 2);
                out.flush();
                // The result of await is ignored, so if nothing opens the gate the rest is sent
                // anyway after 20 seconds.
                gate.await(20, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (IOException | InterruptedException stopped) {
                // the app closed the connection
            }
        });
        server.start();
        // The card links below are built from this, using the port the system assigned.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = TestSupport.startMain().get();
        // Type 1 cards carry their URL under list_download_link_file and the type 2 card under
        // list_download_blink_file. list_download_path_file is the folder that the assertions
        // resolve against external storage.
        feed = TestSupport.openFeed(activity, "["
                + card(1, "Get", "list_download_link_file", base + "/packs/pack.zip", "/Packs/test") + ","
                + card(2, "Save", "list_download_blink_file", base + "/files/wallpaper.png", "/Pictures") + ","
                + card(1, "Broken", "list_download_link_file", base + "/packs/missing.zip", "/Packs/broken") + "]");
        // Assertions resolve card paths such as "/Packs/test" against this directory.
        root = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        // Opening the gate first lets any handler still parked return; stop(0) does not wait for
        // open exchanges to finish.
        gate.countDown();
        server.stop(0);
    }

    /**
     * Values are pasted into the JSON unescaped, so no argument may contain a quote or backslash.
     */
    private static String card(int type, String button, String key, String link, String path) {
        return "{\"id\": \"list_element\", \"list_type\": " + type + ", \"list_text_button\": \"" + button
                + "\", \"" + key + "\": \"" + link + "\", \"list_download_path_file\": \"" + path + "\"}";
    }

    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each entry's content is its own name in UTF-8, including the "dir/" entry. Closing the
        // stream writes the central directory, which is why toByteArray is called only after the
        // try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Grants the storage permission up front, so a tap starts the download straight away. The
     * first test instead goes through the permission request and feeds the result by hand.
     */
    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private View view(int card, int id) {
        // getChildAt counts only attached child views, so card is a position among the cards
        // currently laid out.
        return feed.getChildAt(card).findViewById(id);
    }

    private String status(int card) {
        return ((TextView) view(card, R.id.textView)).getText().toString();
    }

    /** Waits until the card shows download progress with its cancel button. */
    private void waitForProgress(final int card) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cancel button appearing is taken as the sign that streaming has begun. The
                // server has sent half the file and is parked, so the checks below see a stable
                // mid-download card.
                return view(card, R.id.buttonView2).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Downloading…", status(card));
        assertEquals(View.VISIBLE, view(card, R.id.progressBar2).getVisibility());
        assertTrue(((ProgressBar) view(card, R.id.progressBar2)).getProgress() >= 1);
        assertEquals("Cancel", ((TextView) view(card, R.id.buttonView2)).getText().toString());
    }

    /** Lets the rest of the file through and returns the statuses the card shows until it is reset. */
    private Set<String> finish(final int card, Callable<Long> progress) throws Exception {
        // Releases the second half of every parked response.
        gate.countDown();
        // Polls the download class's static progress until it reports 100.
        while (progress.call() < 100) {
            Thread.sleep(5);
        }
        // Gives the background work time to post its remaining main-thread tasks before the looper
        // is drained.
        Thread.sleep(100);
        Set<String> statuses = new HashSet<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Running the main looper one task at a time and recording the status after each catches
        // short-lived texts such as "Unpacking…" or "Saving…". Those would be overwritten if the
        // queue ran in one go.
        while (!looper.isIdle()) {
            looper.runOneTask();
            statuses.add(status(card));
        }
        // Returns only once the card is back to its idle layout, so callers can check files and
        // the final toast.
        waitForReset(card);
        return statuses;
    }

    /**
     * Taps cancel. On the JDK, unlike on a device, closing the connection waits for the blocked
     * read, so the rest of the file is let through shortly after the tap.
     */
    private void cancel(int card) {
        // The tap below runs first on the test thread; this thread opens the gate 200 ms later. An
        // interrupt skips the wait but still reaches countDown.
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
                // released by tearDown
            }
            gate.countDown();
        }).start();
        tap(feed, card, R.id.buttonView2);
    }

    private void waitForReset(final int card) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reset means no download is counted, the status text is gone and the download
                // button is visible again.
                return AdapterRecyclerViewCustom.downloading == 0 && view(card, R.id.textView).getVisibility() == View.GONE
                        && view(card, R.id.buttonView).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void zipPackIsDownloadedAfterTheGrantAndUnpackedInsideItsFolder() throws Exception {
        // Without the permission the tap only requests it with code 0 and starts nothing, so the
        // counter stays 0.
        tap(feed, PACK, R.id.buttonView);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, AdapterRecyclerViewCustom.downloading);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Right after the granted result, the card already shows "Connecting…" and has hidden its
        // button, before any network reply.
        assertEquals("Connecting…", status(PACK));
        assertEquals(View.GONE, view(PACK, R.id.buttonView).getVisibility());
        waitForProgress(PACK);

        // A second download is refused with a toast while the first one is still parked on the
        // gate.
        tap(feed, PICTURE, R.id.buttonView);
        assertEquals("Please wait. You are already downloading file.", ShadowToast.getTextOfLatestToast());

        assertTrue(finish(PACK, () -> FileManager.progress).contains("Unpacking…"));
        File folder = new File(root, "Packs/test");
        // The file's content equals its entry name, because the zip helper writes each name as its
        // own data.
        assertEquals("readme.txt", new String(Files.readAllBytes(new File(folder, "readme.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(folder, "dir/a.txt").isFile());
        // The "../evil.txt" entry would resolve to Packs/evil.txt; it must not be written there.
        // The archive itself must not be left in the folder either.
        assertFalse(new File(root, "Packs/evil.txt").exists());
        assertFalse(new File(folder, "pack.zip").exists());
        assertEquals("Successfully saved to path /Packs/test", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPackIsRemovedWithoutSuccess() throws Exception {
        grant();
        tap(feed, PACK, R.id.buttonView);
        waitForProgress(PACK);
        cancel(PACK);
        // The counter drops to 0 as soon as cancel is tapped, before the worker has stopped.
        assertEquals(0, AdapterRecyclerViewCustom.downloading);
        waitForReset(PACK);
        // The card can reset while the worker is still closing, so the test waits for
        // FileManager.running to reach 0 before checking that the partial file is gone.
        waitFor(() -> FileManager.running == 0);
        assertFalse(new File(root, "Packs/test/pack.zip").exists());
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorResetsTheCardWithoutAToast() throws Exception {
        grant();
        tap(feed, BROKEN, R.id.buttonView);
        waitForReset(BROKEN);
        // A null latest toast means no toast at all appeared for the 404.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packThatCannotBeUnpackedIsNotReportedSaved() throws Exception {
        grant();
        // Opened up front so both downloads below run to the end without parking.
        gate.countDown();
        // Replaces the feed, so indexes 0 and 1 now refer to these two cards. The first is served
        // the picture bytes, which are not an archive; the second is served the 45-byte cut
        // archive.
        feed = TestSupport.openFeed(activity, "[" + card(1, "Not zip", "list_download_link_file", base + "/files/notes.png", "/Packs/notzip")
                + "," + card(1, "Cut", "list_download_link_file", base + "/packs/cut.zip", "/Packs/cut") + "]");
        for (int card = 0; card < 2; card++) {
            tap(feed, card, R.id.buttonView);
            waitForReset(card);
            // Neither card may raise any toast, so neither is reported as saved.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void offlineTapTellsTheUserAndLeavesTheCardUsable() throws Exception {
        grant();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap must not connect. The toast is awaited with waitFor
        // rather than read once, so it may appear after the card has reset.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(feed, PACK, R.id.buttonView);
        waitForReset(PACK);
        waitFor(() -> "No network connection. Please check your mobile internet.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void blinkFileIsKeptUnderItsOwnNameAndScanned() throws Exception {
        grant();
        tap(feed, PICTURE, R.id.buttonView);
        assertEquals("Connecting…", status(PICTURE));
        waitForProgress(PICTURE);
        // The file keeps the last segment of its URL as its name in the card's folder, and its
        // path is handed to the media scanner.
        assertTrue(finish(PICTURE, () -> FileManagerIMG.progress).contains("Saving…"));
        File file = new File(root, "Pictures/wallpaper.png");
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));
        assertEquals("Successfully saved to path /Pictures", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledBlinkFileIsRemoved() throws Exception {
        grant();
        tap(feed, PICTURE, R.id.buttonView);
        waitForProgress(PICTURE);
        cancel(PICTURE);
        waitForReset(PICTURE);
        // As with the pack, the test waits for the worker count to reach 0 before checking that
        // the partial file was deleted.
        waitFor(() -> FileManagerIMG.running == 0);
        assertFalse(new File(root, "Pictures/wallpaper.png").exists());
    }
}
