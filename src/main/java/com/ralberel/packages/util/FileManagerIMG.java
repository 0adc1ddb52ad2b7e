/*
 * Downloads one file in an AsyncTask into a folder under external storage named by the list
 * element. The file keeps the last segment of its URL path as its name and is handed to the media
 * scanner. Progress and state live in static fields shared with the UI: doInBackground updates
 * progress and running, and stopDownload sets stopped and closes the task's connection and streams
 * through static copies. onPostExecute deletes the file after any failure or stop, shows a toast
 * on success, and resets every field for the next download.
 */
package com.ralberel.packages.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.elements.ElementList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The "blink" download beside FileManager: the file is saved under its own name and kept as it
 * is (no unzip), then handed to the media scanner. Its running, progress and stopped fields work
 * as FileManager's do.
 */
public class FileManagerIMG {
    /**
     * Static copies of the running task's connection and streams, so stopDownload can reach them
     * without a task reference. Only one download at a time is tracked.
     */
    static HttpURLConnection mHttpURLConnec;
    static InputStream inp;
    static OutputStream out;
    /**
     * Set to 1 after a failure, a missing network or a stop; onPostExecute resets it to 0.
     */
    public static int stopped = 0;
    /**
     * Percent done, from 0 to 100, left at 0 when the server sends no length.
     */
    public static long progress = 0;
    public static long running = 0;
    private static final String TAG = "FileManagerIMG";

    /**
     * Sets stopped to 1, so onPostExecute removes the partial file and shows no success toast.
     */
    public static void stopDownload() throws Exception {
        // Set before closing, so the read that then fails in the background is treated as a stop.
        stopped = 1;
        try {
            // With no download started the connection is null, and the catch only logs that.
            mHttpURLConnec.disconnect();
        }
        catch(Exception e) {e.printStackTrace(); }

        try{ if(inp != null) {inp.close();}}
        catch(Exception e) {e.printStackTrace();}

        try {if(out != null) {out.close();}}
        catch(Exception e) { e.printStackTrace(); }
        progress = 0;
    }

    public static class DownloadFileAsync extends AsyncTask<String, String, String> {
        private Context context;
        private ElementList elementList;
        private InputStream input;
        private OutputStream output;
        private HttpURLConnection mHttpURLConnection;
        private File file;
        /**
         * Created with the task, so it posts to the looper of the thread that built the task.
         */
        private Handler handler = new Handler();

        public DownloadFileAsync(Context _context, ElementList _elementList) {
            context = _context;
            elementList = _elementList;
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                Log.d(TAG, "doInBackground: URL " + url);
                // When offline, the toast is posted to that thread, since this method runs off it.
                if (!FileManager.isOnline(context)) {
                    stopped = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileManager.toaster(context);
                        }
                    });
                    return null;
                }
                mHttpURLConnection = (HttpURLConnection) url.openConnection();
                // Allows 10 s to connect and 30 s between reads, so a stalled server ends in the
                // catch instead of hanging.
                mHttpURLConnection.setConnectTimeout(10000);
                mHttpURLConnection.setReadTimeout(30000);
                mHttpURLConnec = mHttpURLConnection;
                // Any status of 400 or above counts as a failure, and nothing is saved.
                if (mHttpURLConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    Log.d(TAG, "error: " + mHttpURLConnection.getResponseCode());
                    stopped = 1;
                    return null;
                }
                // -1 when the server sends no length.
                int lenghtOfFile = mHttpURLConnection.getContentLength();
                input = new BufferedInputStream(mHttpURLConnection.getInputStream());
                inp = input;

                String filepath = url.getPath();
                // getPathSavedFile is appended to the storage root as it is; mkdirs does nothing
                // when the folder already exists.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + elementList.getPathSavedFile());
                dir.mkdirs();
                // The name is everything after the last slash of the URL path; for example,
                // /files/a/pic.png gives pic.png.
                file = new File(dir, filepath.substring(filepath.lastIndexOf('/') + 1));
                output = new FileOutputStream(file);
                out = output;

                byte data[] = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    if (lenghtOfFile > 0) {
                        // Long arithmetic keeps total * 100 from overflowing; for example, 4096 of
                        // 16384 bytes gives 25.
                        progress = (total * 100) / lenghtOfFile;
                    }
                    // Marks the transfer as under way once the first chunk is written.
                    running = 1;
                }
                output.flush();
                // The file is kept, so it is the one the media scanner gets.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
                Helper.sendEvent(context, context.getPackageName(), "Download File", file.getName());
            } catch (Exception e) {
                // a stop or a failure: onPostExecute removes what was saved
                stopped = 1;
            } finally {
                // Closing in finally also runs after a stop or error, so the file can be deleted
                // afterwards.
                try {if(input != null) {input.close();}}
                catch(Exception e) { e.printStackTrace(); }

                try {if(output != null) {output.close();}}
                catch(Exception e) { e.printStackTrace(); }

                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // Any stop or failure removes the partial or empty file, while success gets a centred
            // toast with the folder path.
            if (stopped >= 1) {
                if (file != null) {
                    file.delete();
                }
            } else {
                Toast toast = Toast.makeText(context,
                        "Successfully saved to path " + elementList.getPathSavedFile(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Every shared field and the adapter's downloading flag are reset so the next download
            // starts from zero.
            stopped = 0;
            running = 0;
            progress = 0;
            AdapterRecyclerViewCustom.downloading = 0;
        }
    }
}
