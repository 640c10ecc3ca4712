/*
 * Holds the API base address and a factory for the Retrofit service used by the activities, plus
 * AsyncDowload, a background task that saves one file by id into a folder on external storage. The
 * task's constructor prepares a notification keyed by the numeric id. doInBackground resolves the
 * target path, fetches the file and blocks until Ion has finished writing. onPostExecute then
 * either posts a failure notification or broadcasts a refresh of the files list.
 */
package lt.tallatix.klientas;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import lt.tallatix.klientas.tools.Session;

public class ApiUtils {
    /**
     * Private constructor: the class only offers static members.
     */
    private ApiUtils() {}

    public static final String BASE_URL = "https://api.datingportal.example";

    /**
     * Each call asks RetrofitClient for a client at BASE_URL and creates a service proxy from it;
     * Addons and Birthdays each call it once in onCreate.
     */
    public static APIService getAPIService() {

        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }

    public static class AsyncDowload extends AsyncTask<String, Void, Void> {
        private String encoded_name;
        /**
         * Set from the background thread and from Ion's callback, then read in onPostExecute on
         * the main thread; the latch in doInBackground makes the callback finish before that read.
         */
        private boolean failed = false;
        private Context cont;
        private String attId;
        private String pavadinimas;
        private int notifId;
        private NotificationManager nMan;
        private Notification notif;
        private Intent inte;
        private PendingIntent pend;
        private Intent inte_tmp;
        private PendingIntent pend_tmp;

        AsyncDowload(Context cont, String attId, String pavadinimas) {
            this.cont = cont;
            this.attId = attId;
            this.pavadinimas = pavadinimas;
            // attId must be a decimal integer string: "42" becomes notification id 42, while a
            // non-numeric id throws NumberFormatException here.
            notifId = Integer.parseInt(this.attId);
            nMan = (NotificationManager) this.cont.getSystemService(Context.NOTIFICATION_SERVICE);
            notif = new Notification(android.R.drawable.stat_sys_download, cont.getString(R.string.file_downloading), System.currentTimeMillis());
            inte = new Intent("lt.tallatix.klientas.intent.OPEN_A_FILE");
            // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with request code 0 and
            // an equal intent.
            pend = PendingIntent.getBroadcast(this.cont, 0, inte, PendingIntent.FLAG_CANCEL_CURRENT);
            notif.contentIntent = pend;
            notif.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = "https://d.datingportal.example/file.php?id="+attId;
            // fileInFolder returns null for a null name or one that resolves outside the folder;
            // the task then just marks itself failed.
            File target = fileInFolder(Environment.getExternalStorageDirectory() + "/ieskoklt/failai/", pavadinimas);
            if (target == null) {
                failed = true;
                return null;
            }
            // Creates the folder if it is missing; the result is ignored, so an existing folder is
            // fine.
            target.getParentFile().mkdirs();
            downloadFile(url, target);
            // Ion works asynchronously, so this latch of one blocks the background thread until
            // the callback counts it down; without it doInBackground would return and
            // onPostExecute would run before the file is written.
            final CountDownLatch done = new CountDownLatch(1);
            // The request sends the session cookie and user agent from Session as headers and
            // writes the body into target.
            Ion.with(cont)
                    .load(url)
                    .setHeader("Cookie", new Session(cont).getCookie())
                    .setHeader("User-Agent", new Session(cont).getAgent())
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            System.out.println("" + downloaded + " / " + total);
                        }
                    })
                    .write(target)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if(e != null){
                                e.printStackTrace();
                                failed = true;
                            }
                            Log.e("xxxxxxx","done!");
                            // download done...
                            done.countDown();
                        }
                    });
            try {
                done.await();
            } catch (InterruptedException e) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The failure notification reuses notifId, so it replaces the notification prepared in
            // the constructor.
            if (failed) {
                notif = new Notification.Builder(cont)
                        .setContentIntent(pend_tmp)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(cont.getString(R.string.failed_to_download))
                        .build();
                nMan.notify(notifId, notif);
            } else cont.sendBroadcast(new Intent("lt.tallatix.klientas.intent.REFRESH_FILES_LIST"));
            super.onPostExecute(result);
        }

        /**
         * Canonicalises both paths, which resolves ".." and symbolic links, and accepts the name
         * only if the result starts with the folder path plus a separator. For example, "doc.pdf"
         * gives folder/doc.pdf, while "../x.pdf" resolves to the parent folder and gives null. An
         * IOException also gives null.
         */
        private static File fileInFolder(String folder, String name) {
            if (name == null) {
                return null;
            }
            try {
                File base = new File(folder).getCanonicalFile();
                File target = new File(base, name).getCanonicalFile();
                if (target.getPath().startsWith(base.getPath() + File.separator)) {
                    return target;
                }
            } catch (IOException e) {

            }
            return null;
        }

        /**
         * Asks for the Content-Length first, then opens a second connection and reads exactly that
         * many bytes into memory before writing them to the file named by directory. An unknown
         * length of -1 raises an IOException, so nothing is written. Every I/O error is swallowed,
         * and the finally block closes whichever streams were opened.
         */
        private static void downloadFile(String fileUrl, File directory) {
            DataInputStream dis = null;
            DataOutputStream dos = null;
            try {
                URL url = new URL(fileUrl);
                int fileLength = url.openConnection().getContentLength();
                if (fileLength < 0) {
                    throw new IOException("Content length unknown");
                }
                dis = new DataInputStream(url.openStream());
                byte[] fileData = new byte[fileLength];
                dis.readFully(fileData);
                dis.close();
                dos = new DataOutputStream(new FileOutputStream(directory));
                dos.write(fileData);
                dos.flush();
                dos.close();
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } finally {
                try {
                    if (dis != null) dis.close();
                    if (dos != null) dos.close();
                } catch (IOException e) {

                }
            }

        }

        /**
         * Below 100 it posts a progress title such as "<downloading text> 42%". At 100 it rebuilds
         * the broadcast intent with the filename extra and posts a notification carrying
         * pavadinimas as content info.
         */
        private void UpdateNotif(int prog) {
            if (prog < 100) {
                notif = new Notification.Builder(cont)
                        .setContentIntent(pend)
                        .setContentTitle(cont.getString(R.string.file_downloading) + " " + prog + "%")
                        .build();
                nMan.notify(notifId, notif);
            } else {
                inte = new Intent("lt.tallatix.klientas.intent.OPEN_A_FILE");
                inte.putExtra("filename", encoded_name);
                pend = PendingIntent.getBroadcast(cont, 0, inte, PendingIntent.FLAG_CANCEL_CURRENT);
                notif.icon = android.R.drawable.stat_sys_download_done;
                notif = new Notification.Builder(cont)
                        .setContentIntent(pend)
                        .setContentTitle(cont.getString(R.string.file_downloading) + " " + prog + "%")
                        .setContentInfo(pavadinimas)
                        .build();
                nMan.notify(notifId, notif);
            }
        }
    }

}
