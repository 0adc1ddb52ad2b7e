/*
 * Downloads an archive from a URL into a folder on external storage, unpacks its entries into that
 * same folder, then deletes the archive and resets the shared download state. The work runs on an
 * AsyncTask. doInBackground downloads, unpacks, requests a media scan and reports an event, and
 * onPostExecute then deletes the archive and shows a success toast only if stopped is still 0. The
 * task copies its connection and streams into static fields so stopDownload can abort it from
 * other code. stopped, running and progress, together with AdapterRecyclerViewCustom.downloading,
 * carry status between the task, the abort path and other code.
 */
package com.ralberel.packages.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class FileManager {
    /**
     * A single static slot set after each connect, so it holds only the most recently started
     * task's connection.
     */
    static HttpURLConnection mHttpURLConnec;
    static OutputStream out;
    /**
     * 0 while a run is normal and 1 once it is stopped or has failed; onPostExecute tests for 1 or
     * more and puts it back to 0.
     */
    public static int stopped = 0;
    static InputStream inp;
    static ZipInputStream zippy;
    /**
     * Percent done (0 to 100) from the latest read; it is only set when the server sent a length.
     */
    public static long progress =0;
    /**
     * Set to 1 once the copy loop has read bytes, and cleared to 0 when the task finishes.
     */
    public static long running = 0;
    private static final String TAG = "FileManager";

    /**
     * Sets stopped to 1, so onPostExecute treats the run as stopped and shows no success toast.
     * Each close sits in its own try so one failure does not skip the rest.
     */
    public static void stopDownload() throws Exception {
        stopped = 1;
        try {
            // Disconnecting and closing the streams from another thread can make a read in
            // progress fail, so the running task ends through its catch block.
            mHttpURLConnec.disconnect();
        }
        catch(Exception e) {e.printStackTrace(); }

        try{ if(inp != null) {inp.close();}}
        catch(Exception e) {e.printStackTrace();}

        try{ if(out != null) {out.flush();}}
        catch(Exception e) { e.printStackTrace(); }

        try {if(out != null) {out.close();}}
        catch(Exception e) { e.printStackTrace(); }

        try {if(zippy != null) {
                zippy.closeEntry();
                zippy.close();
        }}
        catch(Exception e) { e.printStackTrace(); }
       // Only progress is cleared here; running and AdapterRecyclerViewCustom.downloading are
       // reset by onPostExecute.
       progress = 0;
    }

    /**
     * Toasts need a thread with a looper, which is why doInBackground posts this call through its
     * handler instead of calling it directly.
     */
    public static void toaster(Context context){
        Toast toast = Toast.makeText(context, "No network connection. Please check your mobile internet.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Canonical paths resolve ".." and symlinks, e.g. base /sdcard/Maps with entry ../x resolves
     * to /sdcard/x and fails; the added separator also stops /sdcard/MapsX from counting as inside
     * /sdcard/Maps.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false here rather
     * than an exception.
     */
    static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    ///Download file

      public static class DownloadFileAsync extends AsyncTask<String, String, String> {
          /**
           * Context for the connectivity check, toasts and media scan; elementList supplies the
           * saved-file name and the folder under external storage.
           */
          private    Context context;
          private    ElementList elementList;
          boolean ready = true;
          /**
           * Instance streams are also copied into the static inp and out so stopDownload can close
           * them.
           */
          private InputStream input;
          private OutputStream output;
          private  HttpURLConnection mHttpURLConnection;
          /**
           * dir and file are set in doInBackground and read in onPostExecute; file stays null if
           * the run fails before the archive is created, which sends onPostExecute to the plain
           * reset branch.
           */
          private File dir = null;
          private File file;

          private String fileName = null;
          private String fileExt;

          private String[] scanPaths=null;
          /**
           * Created with the constructing thread's looper, so posted runnables run on that thread
           * and not on the background thread.
           */
          private Handler handler = new Handler();

          private boolean keepPartialFile = true;

          public DownloadFileAsync(Context _context, ElementList _elementList) {
              context = _context;
              elementList = _elementList;
          }
          @Override
          protected void onPreExecute() {
              super.onPreExecute();
          }
          @Override
          protected String doInBackground(String... aurl) {
              try {
                  // Only the first execute argument is used as the download URL.
                  URL url = new URL(aurl[0]);
                  Log.d(TAG, "doInBackground: URL " + url);
                  if (isOnline(context)) {
                      mHttpURLConnection = (HttpURLConnection) url.openConnection();
                      mHttpURLConnection.setRequestMethod("GET");
                      // Fails the connect after 10 s and any single read after 30 s without data.
                      mHttpURLConnection.setConnectTimeout(10000);
                      mHttpURLConnection.setReadTimeout(30000);
                      mHttpURLConnection.setInstanceFollowRedirects(true);
                      mHttpURLConnection.setUseCaches(false);
                      mHttpURLConnection.setDoInput(true);
                      mHttpURLConnection.connect();
                      // Copied to the static field so stopDownload can end a running download
                      // from outside the task.
                      mHttpURLConnec = mHttpURLConnection;
                      // A status of 400 or above sets stopped and throws. The catch below swallows
                      // it, and the finally block closes the streams.
                      if (mHttpURLConnection.getResponseCode()>=HttpURLConnection.HTTP_BAD_REQUEST) {
                          Log.d("ANDRO_ASYNC", "error: " + mHttpURLConnection.getResponseCode());
                          stopped=1;
                          throw new Exception();
                      }
                  } else {
                      // Offline path: progress state is reset, the user is told on the UI thread,
                      // and the connection stays null. The read below then throws, and the run
                      // ends in the catch and cleanup.
                      FileManager.stopDownload();
                      handler.post(new Runnable() {
                          @Override
                          public void run() {
                              toaster(context);
                          }
                      });

                      stopped=0;
                      running   =0;
                      progress=0;
                      AdapterRecyclerViewCustom.downloading = 0;

                  }
                  // This is -1 when the server sends no length; no progress is reported then.
                  int lenghtOfFile = mHttpURLConnection.getContentLength();
                  Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);


                  // inp mirrors the stream for stopDownload.
                  input = new BufferedInputStream(mHttpURLConnection.getInputStream());
                  inp = input;

                  String filepath = url.getPath();
                  // For path /files/pack.zip this gives "zip"; a path with no dot gives
                  // lastIndexOf -1 plus 1 equals 0, so the whole path.
                  fileExt = filepath.substring(filepath.lastIndexOf('.')+1);

                  // A saved name "maps" gives "maps.zip"; an empty name keeps the URL's last
                  // segment, "pack.zip".
                  if (!elementList.getNameSavedFile().equals("")) {
                      fileName = elementList.getNameSavedFile()+"."+fileExt;
                  }else {
                      fileName = filepath.substring(filepath.lastIndexOf('/')+1);
                  }
                  Log.d(TAG, "doInBackground: Externsion File "+fileExt);
                  File root = Environment.getExternalStorageDirectory();

                  // The saved path is appended straight to the storage root with no separator
                  // added, so the value must bring its own leading slash.
                  dir = new File(root.getAbsolutePath() + elementList.getPathSavedFile());
                  // The result is ignored: an existing folder is fine, and a folder that can't be
                  // made shows up as a failure when the FileOutputStream opens.
                  dir.mkdirs();
                  file = new File(dir, fileName);

                  output = new FileOutputStream(file);
                  out = output;

                  // The same 8 KB buffer serves both the download loop and the unpacking loop.
                  byte data[] = new byte[8192];

                  long total = 0;
                  int count;
                  while ((count = input.read(data)) != -1) {
                      total += count;

                      if (lenghtOfFile > 0) {
                          // total is a long, so total*100 does not overflow: e.g. 4096 of 8192
                          // bytes gives 409600 / 8192 = 50.
                          publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                          progress = ((total * 100) / lenghtOfFile);
                      }
                      Log.d(TAG, "progress " + progress);
                      running =1;
                      output.write(data, 0, count);
                  }

                   // un-zipping file
                  zippy = new ZipInputStream(new FileInputStream(file));
                      ZipEntry nextEntry1 = zippy.getNextEntry();
                      // A file that is not a zip archive has no first entry: the run failed.
                      if (nextEntry1 == null) {
                          throw new ZipException("not a zip archive: " + fileName);
                      }

                      while (nextEntry1 != null) {
                          String inFileName = dir + "/" + nextEntry1.getName();
                          File newFile = new File(inFileName);

                          // Entries that resolve outside dir are skipped entirely and not written.
                          if (!isInsideDirectory(dir, newFile)) {
                              zippy.closeEntry();
                              nextEntry1 = zippy.getNextEntry();
                              continue;
                          }

                          if (!nextEntry1.isDirectory()) {

                              // FileOutputStream truncates an existing file of the same name, so
                              // re-downloading overwrites earlier unpacked files.
                              FileOutputStream fileoutputstream = new FileOutputStream(inFileName);

                              try {
                                  while ((count = zippy.read(data)) > 0) {
                                      fileoutputstream.write(data, 0, count);
                                  }
                              } finally {
                                  fileoutputstream.close();
                              }

                          } else {
                              // Directory entries only create folders; their contents come as
                              // separate entries.
                              newFile.mkdirs();
                          }
                          zippy.closeEntry();
                          nextEntry1 =zippy.getNextEntry();
                      }
                  zippy.close();
                  // The scan request gets the archive path with a listener that does nothing.
                  scanPaths = new String[1];
                  scanPaths[0] = file.toString();
                  MediaScannerConnection.scanFile(context, scanPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                      public void onScanCompleted(String path, Uri uri) { }
                  });


                   // report the download
                  Helper.sendEvent(context, context.getPackageName(), "Download File", fileName);

              } catch (Exception e) {
                  // A failure (a dropped connection, an archive that can't be unpacked) counts as
                  // stopped, so onPostExecute shows no success toast.
                  stopped = 1;
              }finally {
                  // Runs on success and failure alike; each close has its own try so one failure
                  // does not skip the others.
                  try {
                      if(input != null) {input.close();}
                  }
                  catch(IOException e) {e.printStackTrace(); }

                  try{ if(output != null) {output.flush();}}
                  catch(IOException e) { e.printStackTrace(); }

                  try {if(output != null) {output.close();}}
                  catch(IOException e) { e.printStackTrace(); }

                  try {if(zippy != null) {zippy.close();}}
                  catch(IOException e) { e.printStackTrace(); }

                  try {
                      // The broad catch also covers the offline path, where no connection was
                      // opened.
                      mHttpURLConnection.disconnect();
                  }
                  catch(Exception e) {e.printStackTrace(); }
              }
              // The result is unused; onPostExecute works from the fields and static flags
              // instead.
              return null;
          }
          @Override
          protected void onProgressUpdate(String... progress) {}

          @Override
          protected void onPostExecute(String unused) {
              //делеты ненужные данные
              if (file != null && file.exists()) {
                  // The archive is removed after a run that created it; the files unpacked into
                  // dir stay.
                  if (file.delete()) {
                      // A stopped or failed run (stopped >= 1) resets the state with no toast.
                      if (stopped >= 1) {
                          stopped = 0;
                          running = 0;
                          AdapterRecyclerViewCustom.downloading = 0;

                          progress = 0;
                          Log.d("vihod ", String.valueOf(FileManager.stopped));
                      } else {
                          // The toast names the folder from elementList, not the full storage
                          // path.
                          Toast toast = Toast.makeText(context,
                                  "Successfully saved to path "+elementList.getPathSavedFile(), Toast.LENGTH_LONG);
                          toast.setGravity(Gravity.CENTER, 0, 0);
                          toast.show();

                          stopped = 0;
                          running = 0;
                          AdapterRecyclerViewCustom.downloading = 0;
                          progress = 0;
                          Log.d("downloading=0", String.valueOf(AdapterRecyclerViewCustom.downloading));
                          Log.d("after del running ", String.valueOf(running));
                          Log.d(TAG, "downloadComplete: " + file.getName() + " deleted");
                      }
                  }
              } else {
                  // Nothing was saved (server error, no connection): reset so the card is usable.
                  stopped = 0;
                  running = 0;
                  AdapterRecyclerViewCustom.downloading = 0;
                  progress = 0;
              }
          }
      }
}
