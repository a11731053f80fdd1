/*
 * Checks whether a server-supplied version is newer than the installed one and, if the user
 * agrees, downloads the APK and hands it to the system installer. Control runs from checkUpdate to
 * a confirm dialog, then to a progress dialog that starts DownloadApkThread. The thread writes the
 * file and posts DOWNLOAD, DOWNLOAD_FINISH or ERROR to mHandler, which updates the bar, calls
 * installApk or shows a toast. The thread and the handler share progress, errorMessage, mSavePath
 * and cancelUpdate through plain fields.
 */
package com.NordaRia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpgradeManager {
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int ERROR = 9;
    private String errorMessage;
    private Dialog mDownloadDialog;
    private String mDownloadUrl;
    private ProgressBar mProgress;
    private String mSavePath;
    private String mServerVersion;
    private Context mContext;
    private int progress;
    private boolean cancelUpdate = false;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs UpgradeManager. Messages carry no payload; the handler reads the shared fields
     * instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // mProgress is assigned in showDownloadDialog before the thread starts, so it
                    // already exists when DOWNLOAD arrives.
                    UpgradeManager.this.mProgress.setProgress(UpgradeManager.this.progress);
                    return;
                case DOWNLOAD_FINISH:
                    UpgradeManager.this.installApk();
                    return;
                case ERROR:
                    // A null or empty message shows nothing.
                    if (UpgradeManager.this.errorMessage != null && UpgradeManager.this.errorMessage.length() > 0) {
                        Toast.makeText(UpgradeManager.this.mContext, UpgradeManager.this.errorMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Only stores the inputs; nothing is checked or fetched until checkUpdate runs. ver must parse
     * as a float, and the last path segment of url becomes the saved file name.
     */
    public UpgradeManager(Context con, String ver, String url) {
        this.mContext = con;
        this.mServerVersion = ver;
        this.mDownloadUrl = url;
    }

    public void checkUpdate() {
        if (isUpdate()) {
            showNoticeDialog();
        }
    }

    private boolean isUpdate() {
        String versionName = getVersionName(this.mContext);
        // Both names are parsed as floats. For example, server "2.1" against installed "2.0" gives
        // 2.1 > 2.0, so an update is offered. A name that is not a number makes parseFloat throw
        // NumberFormatException out of checkUpdate.
        float lv = Float.parseFloat(versionName);
        float sv = Float.parseFloat(this.mServerVersion);
        return sv > lv;
    }

    private String getVersionName(Context cx) {
        // Fallback used when the package lookup fails, so any server version above zero then
        // counts as newer.
        String version = "0.00";
        try {
            PackageInfo packageInfo = cx.getPackageManager().getPackageInfo("com.NordaRia", 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this.mContext, "获取最新版本号失败！", Toast.LENGTH_LONG).show();
        }
        return version;
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，立即更新吗？");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UpgradeManager.this.showDownloadDialog();
            }
        });
        builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setTitle("正在更新");
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.update_progress, null);
        this.mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only sets the flag. The download loop sees it before its next read, stops,
                // leaves the partial file in place and never posts DOWNLOAD_FINISH.
                UpgradeManager.this.cancelUpdate = true;
            }
        });
        this.mDownloadDialog = builder.create();
        this.mDownloadDialog.show();
        downloadApk();
    }

    private void downloadApk() {
        new DownloadApkThread().start();
    }

    private class DownloadApkThread extends Thread {

        @Override
        public void run() {
            InputStream ins = null;
            FileOutputStream fos = null;
            try {
                // When external storage is not mounted, nothing is fetched and no error is posted,
                // but the finally block still dismisses the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory().getPath();
                    UpgradeManager.this.mSavePath = sdpath + "/download";
                    URL url = new URL(UpgradeManager.this.mDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    ins = conn.getInputStream();
                    File file = new File(UpgradeManager.this.mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The saved file name is the text after the URL's last slash, so
                    // ".../files/app.apk" gives "app.apk"; installApk derives the same name again.
                    int start = UpgradeManager.this.mDownloadUrl.lastIndexOf("/");
                    String sub = UpgradeManager.this.mDownloadUrl.substring(start + 1);
                    File apkFile = new File(UpgradeManager.this.mSavePath, sub);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    // Copies in 1 KB chunks until the end of the stream, where read returns -1, or
                    // until the user cancels.
                    while (!UpgradeManager.this.cancelUpdate) {
                        int read = ins.read(buf);
                        if (read <= 0) {
                            break;
                        }
                        fos.write(buf, 0, read);
                        count += read;
                        // Percent done is bytes read so far over Content-Length; for example,
                        // 512000 of 1024000 bytes gives 50.
                        UpgradeManager.this.progress = (int) (((float) count / length) * 100.0f);
                        UpgradeManager.this.mHandler.sendEmptyMessage(DOWNLOAD);
                    }
                    // The install is triggered only when the download ran to the end without being
                    // cancelled.
                    if (!UpgradeManager.this.cancelUpdate) {
                        fos.flush();
                        UpgradeManager.this.mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                UpgradeManager.this.errorMessage = "下载地址不正确";
                UpgradeManager.this.mHandler.sendEmptyMessage(ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                UpgradeManager.this.errorMessage = "下载失败！";
                UpgradeManager.this.mHandler.sendEmptyMessage(ERROR);
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                // Runs on every outcome, so the progress dialog closes after success, cancel,
                // error or an unmounted card.
                UpgradeManager.this.mDownloadDialog.dismiss();
            }
        }
    }

    /**
     * Called from the handler after DOWNLOAD_FINISH; it relies on mSavePath, which the download
     * thread sets, and on the same file-name rule applied to the URL.
     */
    private void installApk() {
        int start = this.mDownloadUrl.lastIndexOf("/");
        String sub = this.mDownloadUrl.substring(start + 1);
        File apkfile = new File(this.mSavePath, sub);
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens the saved file through a file URI with the APK MIME type so the system package
            // installer handles it; System.exit then ends this app's process.
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            this.mContext.startActivity(i);
            System.exit(0);
        }
    }
}
