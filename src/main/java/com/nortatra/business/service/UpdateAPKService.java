/*
 * Downloads an update APK in the background and hands it to the system installer once its package
 * name and signatures match the running app. Each start command with a non-empty url launches a
 * FileSizeFetcher thread that reads the file length, sets the shared apkName field and
 * preallocates the file, then posts message 0 to the main-thread handler. The handler starts a
 * DownloadTask that streams the body into that file. Progress goes out as DownloadProgressEvent on
 * the default EventBus, and message 3 triggers installApk. An exception in the probe, or an
 * exception or non-206 reply in the download, posts 1 or 2, which stop the service; installApk
 * stops it after installing or rejecting.
 */
package com.nortatra.business.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.nortatra.business.AndroidApplication;
import com.nortatra.business.event.DownloadProgressEvent;
import com.nortatra.business.util.CarLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新apk的Service
 */
public class UpdateAPKService extends Service {

    /*下载包保存目录*/
    public String saveDir = "";
    /*网络连接url*/
    private String downloadUrl;
    /*下载的apk文件名*/
    private String apkName = null;

    /**
     * The running download, kept so that a new start or onDestroy can raise its cancelled flag.
     */
    private DownloadTask downloadTask;

    /*获取文件大小线程*/
    private FileSizeFetcher sizeFetcher;
    /**
     * Length reported by the size probe, passed to the DownloadTask as the expected total for
     * progress and the Range header.
     */
    private int contentLength;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface, so clients drive it through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On N and later the directory is the internal cache's apk/ folder, and on older releases
        // the external cache's apk/ folder. If the chosen cache directory is unavailable, both
        // cases fall through to carmsg/ on shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File cacheDir = AndroidApplication.getInstance().getCacheDir();
            if (cacheDir != null && !TextUtils.isEmpty(cacheDir.getAbsolutePath())) {
                saveDir = cacheDir.getAbsolutePath() + "/apk/";
                return;
            }
        } else {
            File externalCacheDir = AndroidApplication.getInstance().getExternalCacheDir();
            if (externalCacheDir != null && !TextUtils.isEmpty(externalCacheDir.getAbsolutePath())) {
                saveDir = externalCacheDir.getAbsolutePath() + "/apk/";
                return;
            }
        }
        saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/carmsg/";
    }

    /**
     * Each start with a non-empty url launches a fresh size probe. An empty url posts message 1,
     * which stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            downloadUrl = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(downloadUrl)) {
                // A new start supersedes the probe or download of an earlier one.
                if (sizeFetcher != null) {
                    sizeFetcher.stopped = true;
                }
                if (downloadTask != null) {
                    downloadTask.cancelled = true;
                }
                sizeFetcher = new FileSizeFetcher(downloadUrl);
                sizeFetcher.start();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /*发送 data 广播*/
    public void sendUpdateBroadcast() {
        // Broadcast with action "data" and no extras, sent from the handler right after a download
        // thread starts.
        Intent intent = new Intent();
        intent.setAction("data");
        sendBroadcast(intent);
    }

    /**
     * Main-thread dispatcher for the worker threads. 0 carries the probed length and starts the
     * download, 3 means it is finished and installs. 1 and 2 (a failure) stop the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // The fetcher posts its int length through obtainMessage, which boxes it to
                    // Integer, so this cast matches.
                    contentLength = (Integer) msg.obj;
                    downloadTask = new DownloadTask(downloadUrl, contentLength);
                    downloadTask.start();
                    sendUpdateBroadcast();
                    break;
                case 3:
                    // Forces listeners to 100/100 because the loop's periodic posts fire only
                    // after more than a second has passed, so the last one usually falls short of
                    // the total.
                    postProgress(100, 100);
                    // apkName was set by the fetcher before it posted message 0, so this names the
                    // file the download wrote into.
                    installApk(UpdateAPKService.this, new File(saveDir, apkName));
                    break;
                case 1:
                case 2:
                    stopSelf();
                    break;
            }
        }

    };

    /**
     * Called from both the download thread and the main thread; listeners receive bytes done and
     * the total as longs.
     */
    private void postProgress(final long progress, final long total) {
        EventBus.getDefault().post(new DownloadProgressEvent(progress, total));
    }


    /**
     * 下载apk文件
     */
    class DownloadTask extends Thread {

        String fileUrl;
        int totalLength;

        public DownloadTask(String fileUrl, int toatlLength) {
            this.fileUrl = fileUrl;
            this.totalLength = toatlLength;
        }

        /**
         * Volatile because it is set from the main thread (a new start or onDestroy) and polled by
         * this thread after each read.
         */
        public volatile boolean cancelled = false;
        /**
         * Starts true and turns false only when cancellation is seen, so a loop that ends on end
         * of stream counts as finished and posts 3.
         */
        boolean completed = true; // 是否完成了

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile threadfile = null;
            InputStream inStream = null;

            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");
                // Requests a byte range starting at 0, and the reply must be 206 Partial Content;
                // any other code posts message 2 and ends the service.
                conn.setRequestProperty("Range", "bytes=0-" + totalLength);

                File file = new File(saveDir, apkName);
                // Mode "rwd" writes content synchronously to storage on each write; seeking to 0
                // overwrites the preallocated file from its start.
                threadfile = new RandomAccessFile(file, "rwd");
                threadfile.seek(0);

                if (conn.getResponseCode() == 206) {
                    inStream = conn.getInputStream();
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    long mFinished = 0;
                    /*上一次发送进度的时间*/
                    long time = System.currentTimeMillis();
                    long times = 0;
                    /*临时进度，1s发送一次*/
                    long temp;
                    while ((len = inStream.read(buf)) != -1) {
                        // Checked after each read, so cancellation takes effect within one 4 KB
                        // buffer; the partial file stays on disk and no message is sent.
                        if (cancelled) {
                            completed = false;
                            break;
                        }
                        threadfile.write(buf, 0, len);
                        mFinished += len;
                        times += len;
                        // Throttles progress: for example, 4096-byte reads over 1.2 s post once,
                        // and times holds the bytes read in that window (logged as speed) before
                        // being reset to 0.
                        temp = System.currentTimeMillis() - time;
                        if (temp > 1000) {
                            time = System.currentTimeMillis();
                            postProgress(mFinished, totalLength);

                            Log.i("download", "mFinished==" + mFinished);
                            Log.i("download", "length==" + totalLength);
                            Log.i("download", "speed==" + times);
                            times = 0;
                        }
                    }
                    if (completed) {
                        handler.sendEmptyMessage(3);
                        Log.i("download", "下载完成了。。。");
                    }

                } else {
                    Log.i("download", "下载出错了。。。");
                    handler.sendEmptyMessage(2);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a malformed url, a timeout or an I/O error, posts 2,
                // which stops the service.
                handler.sendEmptyMessage(2);
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (threadfile != null) {
                        threadfile.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * 获取要下载的文件的长度
     */
    private class FileSizeFetcher extends Thread {

        /**
         * Set when a newer start or onDestroy supersedes this probe. It is checked only just
         * before posting message 0, so a stopped probe still finishes its request and file setup
         * but never starts a download.
         */
        public volatile boolean stopped = false;
        String fileUrl = "";

        public FileSizeFetcher(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        @Override
        public void run() {

            HttpURLConnection conn = null;
            RandomAccessFile threadfile = null;

            try {

                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");
                int length = -1;
                // Only a 200 reply yields a length, and getContentLength returns -1 when the size
                // is unknown; any length of 0 or less ends the thread without posting a message.
                if (conn.getResponseCode() == 200) {
                    length = conn.getContentLength();
                }
                if (length <= 0)
                    return;
                // mkdir creates only the last level, for example apk/ inside an existing cache
                // directory.
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // 获取文件名
                apkName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
                // The name is the text after the last slash, so a url ending in /app-release.apk
                // gives app-release.apk. Only an empty name, as for a url ending in a slash,
                // passes both tests and falls back to the package name plus .apk.
                if (TextUtils.isEmpty(apkName) && !apkName.contains(".apk")) {
                    apkName = getPackageName() + ".apk";
                }
                File file = new File(dir, apkName);
                threadfile = new RandomAccessFile(file, "rwd");
                // Preallocates the file to the full length before any byte arrives, so the
                // download overwrites a file that already has its final size.
                threadfile.setLength(length);
                /*通知开始下载*/
                if (stopped)
                    return;
                // The boxed length goes to the main-thread handler, which starts the download.
                handler.obtainMessage(0, length).sendToTarget();

            } catch (Exception e) {
                // Any exception during the probe stops the service through message 1.
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            } finally {
                try {
                    conn.disconnect();
                    threadfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both stop flags are raised before Thread.stop and destroy are called, so the threads
        // still see them if those calls throw; such exceptions are swallowed.
        if (sizeFetcher != null) {
            sizeFetcher.stopped = true;
            try {
                sizeFetcher.stop();
                sizeFetcher.destroy();
            } catch (Exception e) {
            }
        }
        if (downloadTask != null) {
            try {
                downloadTask.cancelled = true;
                downloadTask.stop();
                downloadTask.destroy();
            } catch (Exception e) {
            }
        }


    }


    // 安装apk
    public void installApk(Context context, File file) {

        CarLogger.error("=========>>> " + saveDir);
        CarLogger.error("=========>>> " + file.getAbsolutePath());

        // A mismatch deletes the downloaded file and stops without installing, so only an APK with
        // this app's package name and signature set reaches the installer.
        if (!hasSameSignature(context, file)) {
            Log.e("download", "apk package or signature mismatch: " + file.getAbsolutePath());
            file.delete();
            stopSelf();
            return;
        }

        try {
            AppUtils.installApp(file, "com.nortatra.business.provider");
        } catch (Exception e1) {
            e1.printStackTrace();

            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                Log.e("download", file.getAbsolutePath());
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Reached after either install path, so the service ends once the installer has been
        // asked, whatever it does next.
        stopSelf();
    }

    /*校验下载的apk与当前应用的包名和签名一致*/
    private boolean hasSameSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the signatures stored in the archive without installing it. A null result (an
            // unreadable or invalid file), another package name or no signatures fails the check.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Compared as sets, so the order and duplicates in either array do not matter. For
            // example, one identical certificate on each side passes, while an extra certificate
            // on either side fails; any exception also counts as a mismatch.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
