/*
 * Shows the update step of the login guide. It asks the server for a newer app version and shows
 * its name and HTML description. The user can then download the package through the system
 * DownloadManager and install it. loadAppNewVersion fills newVersion, and the download button
 * enqueues a request whose id goes into downloadId, which every progress, cancel and install step
 * reads. Progress reaches the screen two ways, the content observer and the completion broadcast;
 * both call updateProgressView, which posts to ProgressHandler. Skipping the update, or a failed
 * lookup, moves the guide on with onCallbackGoForward.
 */
package com.welritor.erp.library.ui.verify;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.model.AppNewVersion;
import com.welritor.erp.library.update.AppNewVersionHandler;
import com.welritor.erp.library.utils.DownloadManagerPro;
import com.welritor.erp.library.utils.NetworkUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

public class LoginAppVersionFragment extends GuideFragment {

    /**
     * Folder under the external storage root that the package is saved to. startDownload,
     * deleteApkFile and installIfCompleted all build the same path from this constant and the file
     * name below.
     */
    public static final String DOWNLOAD_FOLDER_NAME = "Acme";
    public static final String DOWNLOAD_FILE_NAME = "AcmeUpdate.apk";
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 prints as "1.5" and 2.0 prints
     * as "2".
     */
    static final DecimalFormat format = new DecimalFormat("0.##");
    public static final int MB_2_BYTE = 1024 * 1024;
    public static final int KB_2_BYTE = 1024;
    /*
     *  Content
     * */
    private View container;
    private TextView newVersionView;
    private TextView newVersionDescView;
    /*
     * Progress
     * */
    private View progressView;
    /*
     * Download
     * */
    private View downloadProgressContainer;
    private ProgressBar downloadProgressBar;
    private TextView downloadSizeView;
    private TextView downloadStateView;
    private Button cancelDownloadButton;
    /*
     * Tools
     * */
    private View toolsView;
    private Button downloadButton;
    private Button cancelButton;
    private Button installButton;
    /*
     * Manager
     * */
    private RmRequest request;
    private AppNewVersion newVersion;

    private DownloadCompleteReceiver downloadReceiver;
    private ProgressHandler progressHandler;
    private DownloadObserver downloadObserver;
    private DownloadManagerPro downloadManagerPro;
    private DownloadManager systemDownloadManager;
    /**
     * Holds the id returned by enqueue for the current download. It stays 0 until startDownload
     * assigns it.
     */
    private long downloadId;

    /**
     * Reacts to the system completion broadcast and ignores downloads other than the one stored in
     * downloadId. It refreshes progress, then shows the install button only when
     * installIfCompleted returned true.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                updateProgressView();
                updateToolsView(installIfCompleted());
            }
        }
    }

    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled. updateProgressView posts it with arg1 used as progress,
            // arg2 as the maximum and obj as the boxed DownloadManager status.
            if (msg.what == 0) {
                int status = (int) msg.obj;
                if (isDownloading(status)) {
                    // Both calls reset the bar to zero, so the values set below must come after
                    // them or they would be wiped.
                    updateDownloadState(true);
                    resetDownloadProgress();
                    // A negative total is not used as a maximum; the bar becomes indeterminate and
                    // the text shows zero.
                    if (msg.arg2 < 0) {
                        downloadProgressBar.setIndeterminate(true);
                        downloadStateView.setText("0%");
                        downloadSizeView.setText("0M" + "/" + "0M");
                    } else {
                        // Example: arg1 = 1572864 and arg2 = 3145728 show "50%" and "1.5M/3M".
                        downloadProgressBar.setIndeterminate(false);
                        downloadProgressBar.setMax(msg.arg2);
                        downloadProgressBar.setProgress(msg.arg1);
                        downloadStateView.setText(getNotiPercent(msg.arg1, msg.arg2));
                        downloadSizeView.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                    }
                } else {
                    // Any status other than pending, running or paused hides the progress panel.
                    // Only a failed status also shows a toast; success is handled by the
                    // completion receiver.
                    updateDownloadState(false);
                    if (status == DownloadManager.STATUS_FAILED) {
                        ToastHandler.showMessage(getActivity(), "下载失败");
                    }
                }
            }
        }
    }

    /**
     * Registered in onResume on DownloadManagerPro.CONTENT_URI together with its descendants.
     * Because it is built with progressHandler, onChange runs on that handler's thread.
     */
    class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgressView();
        }
    }

    /**
     * Switches between the progress panel and the tool buttons. While downloading, the buttons are
     * hidden; afterwards they return only if a newer version is known.
     */
    private void updateDownloadState(boolean val) {
        downloadProgressContainer.setVisibility(val ? View.VISIBLE : View.GONE);
        downloadProgressBar.setProgress(0);

        if (!val) {
            if (newVersion != null && newVersion.hasNewVersion) {
                toolsView.setVisibility(View.VISIBLE);
            } else {
                toolsView.setVisibility(View.GONE);

            }
        } else {
            toolsView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the maximum and the progress, and shows the cancel button again on every progress
     * message during a download.
     */
    private void resetDownloadProgress() {
        downloadProgressBar.setMax(0);
        downloadProgressBar.setProgress(0);
        cancelDownloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * On Wi-Fi the download starts at once. Otherwise a dialog asks first: one button only
     * dismisses, one opens the Wi-Fi settings without downloading, and one starts the download.
     */
    private void checkWifiAndDownload() {
        if (!NetworkUtils.isWIFI(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("检测到当前使用的网络模式不是WIFI模式,下载可能会消耗流量,是否继续下载?")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("设置WIFI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NetworkUtils.gotoWIFISystemSetting(getActivity());
                        }
                    })
                    .setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startDownload();
                        }
                    }).setCancelable(true).create().show();


        } else startDownload();
    }

    /**
     * Does nothing when the update URL is empty. Otherwise it removes any earlier package at the
     * fixed path and enqueues a request whose notification stays after completion. It stores the
     * id both in downloadId and through AppNewVersionHandler, then refreshes progress at once.
     */
    private void startDownload() {
        String url = newVersion.getNewVersionUpdateUrl();
        if (!TextUtils.isEmpty(url)) {
            deleteApkFile();
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(getString(R.string.app_name));
            request.setDescription(newVersion.getNewVersionName());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = systemDownloadManager.enqueue(request);
            Context context = getActivity();
            AppNewVersionHandler.setAppNewVersionDownLoadReference(context, downloadId);
            updateProgressView();
        }
    }

    private void deleteApkFile() {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(new StringBuilder(storagePath).append(File.separator).
                append(DOWNLOAD_FOLDER_NAME).append(File.separator).
                append(DOWNLOAD_FILE_NAME).toString());
        if (file.exists())
            file.delete();
    }

    /**
     * Starts listening for completion and progress changes. It then refreshes once, so a download
     * that moved on while the fragment was paused is shown in its current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        getActivity().getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        if (isAdded()) {
            updateProgressView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
    }

    /**
     * Builds the download helpers before any view exists. The handler is created on the thread
     * running onCreate, and the observer is given it so its callbacks land there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHandler = new ProgressHandler();
        systemDownloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(systemDownloadManager);
        downloadReceiver = new DownloadCompleteReceiver();
        downloadObserver = new DownloadObserver(progressHandler);
    }

    /**
     * Keeps the views that the handlers and visibility methods use. The download button acts only
     * once a newer version is known, the cancel button asks whether to update or go on, and the
     * install button retries installation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_app_version, container, false);
        this.container = v.findViewById(R.id.login_app_version_container);
        newVersionView = v.findViewById(R.id.app_new_version);
        newVersionDescView = v.findViewById(R.id.app_new_version_desc);

        progressView = v.findViewById(R.id.login_app_version_progress);

        downloadProgressContainer = v.findViewById(R.id.login_app_version_download_progress_container);
        downloadProgressBar = v.findViewById(R.id.login_app_version_download_progress);
        downloadSizeView = v.findViewById(R.id.login_app_version_download_progress_size);
        downloadStateView = v.findViewById(R.id.login_app_version_download_progress_state);

        cancelDownloadButton = v.findViewById(R.id.login_app_version_download_cancel);
        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });

        toolsView = v.findViewById(R.id.login_app_version_tools);

        downloadButton = v.findViewById(R.id.btn_login_app_version_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNewVersion()) {
                    checkWifiAndDownload();
                }
            }
        });
        cancelButton = v.findViewById(R.id.btn_login_app_version_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog();
            }
        });
        installButton = v.findViewById(R.id.btn_login_app_version_install);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installIfCompleted();
            }
        });
        return v;
    }

    private void cancelDownload() {
        // remove returns how many downloads were removed. Zero means nothing matched downloadId;
        // that case shows a toast and leaves the panel as it is.
        int count = systemDownloadManager.remove(downloadId);
        if (count > 0) {
            updateDownloadState(false);
        } else {
            ToastHandler.showMessage(getActivity(), "未知异常,无法取消");
        }
    }

    /**
     * Returns true only when the download reports success and the package carries the installed
     * app's signatures, after install has been called. A file with other signatures is deleted and
     * reported as a failed download.
     */
    private boolean installIfCompleted() {
        int state = downloadManagerPro.getStatusById(downloadId);
        if (state == DownloadManager.STATUS_SUCCESSFUL) {
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String apkPath = new StringBuilder(storagePath).append(File.separator).
                    append(DOWNLOAD_FOLDER_NAME).append(File.separator).
                    append(DOWNLOAD_FILE_NAME).toString();
            Context context = getActivity();
            if (!hasSameSignatureAsInstalledApp(context, apkPath)) {
                deleteApkFile();
                ToastHandler.showMessage(context, "下载失败");
                return false;
            }
            // Completion is recorded before the installer is opened.
            AppNewVersionHandler.onAppNewVersionDownLoadCompleted(context);
            install(getActivity(), apkPath);
            return true;
        }
        return false;
    }

    /**
     * Reads the signatures of the archive and of the installed package of this context. Missing
     * archive data, missing installed signatures or a failed lookup all give false. Arrays.equals
     * compares the two arrays element by element in order.
     */
    private static boolean hasSameSignatureAsInstalledApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean install(Context context, String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkFile);
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            intent.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }


    /**
     * Reads the bytes and status for downloadId and hands them to ProgressHandler as arg1, arg2
     * and obj. The view changes then run on the handler's thread even when called from the
     * receiver.
     */
    public void updateProgressView() {
        int[] state = downloadManagerPro.getBytesAndStatus(downloadId);
        progressHandler.sendMessage(progressHandler.obtainMessage(0, state[0], state[1], state[2]));
    }

    /**
     * Shows either the install button alone or the download and cancel buttons, never both groups
     * at once.
     */
    public void updateToolsView(boolean isInstallBtnVisible) {
        downloadButton.setVisibility(isInstallBtnVisible ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(isInstallBtnVisible ? View.GONE : View.VISIBLE);
        installButton.setVisibility(isInstallBtnVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opened from the cancel button. One choice goes through the Wi-Fi check to the download; the
     * other skips the update and moves the guide on.
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("应用有新版本，是否更新？\n注：不更新继续登录可能会影响部分功能使用")
                .setPositiveButton("查看更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkWifiAndDownload();
                    }
                })
                .setNegativeButton("不更新，登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        skipUpdate();
                    }
                }).setCancelable(true).create().show();
    }

    private void skipUpdate() {
        onCallbackGoForward();
    }

    private boolean hasNewVersion() {
        return this.newVersion != null && this.newVersion.hasNewVersion;
    }

    /**
     * Hides the content and tools and shows the download and cancel buttons before the version
     * lookup starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateViewsVisibility(false);
        updateToolsView(false);
        active();
    }

    /**
     * Cancels any lookup still running, shows the spinner and keeps the new request. On success
     * the response map becomes newVersion. On error the message is shown and the guide moves on
     * without updating.
     */
    private void loadAppNewVersion() {
        if (request != null) {
            request.cancel();
        }
        updateViewsVisibility(true);
        request = AppNewVersionHandler.findAppNewVersion(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                showVersion((HashMap) result);
            }

            public void showVersion(HashMap<String, String> respone) {
                newVersion = new AppNewVersion(respone);
                updateViewsVisibility(false);
                showNewVersionInfo(newVersion);
            }

            @Override
            public void onError(ResponseError response) {
                updateViewsVisibility(false);
                ToastHandler.showError(getActivity(), response);
                skipUpdate();
            }
        });
    }

    /**
     * With a newer version, the guide's progress state is switched off and the version name and
     * HTML description are shown. Otherwise the step is skipped at once.
     */
    private void showNewVersionInfo(AppNewVersion appNewVersion) {
        if (appNewVersion != null && appNewVersion.hasNewVersion) {
            onCallbackChangeProgressState(false);
            newVersionView.setText(String.format("新版本 (%s)", appNewVersion.getNewVersionName()));
            Spanned desc = Html.fromHtml(appNewVersion.getNewVersionDesc());
            newVersionDescView.setText(desc);
        } else {
            skipUpdate();
        }
    }

    /**
     * Content and tools appear only when a newer version is known and loading is over; the spinner
     * follows loading alone. Example: with newVersion still null and loading true, only the
     * spinner shows.
     */
    private void updateViewsVisibility(boolean loading) {
        boolean hasNewVersion = hasNewVersion();
        if (hasNewVersion) {
            container.setVisibility(loading ? View.GONE : View.VISIBLE);
            toolsView.setVisibility(loading ? View.GONE : View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            toolsView.setVisibility(View.GONE);
        }
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the pending lookup and removes the completion receiver before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    /**
     * Restarts the version lookup. onActivityCreated calls it, and being public it can be called
     * again later.
     */
    public void active() {
        loadAppNewVersion();
    }

    /**
     * Non-positive sizes show "0M". For example, 1536 gives "1.5K" and 512 gives "512B".
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        // Thresholds are checked from megabytes down, so 1048576 gives "1M" rather than "1024K".
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(format.format(size / (double) MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(format.format(size / (double) KB_2_BYTE)).append("K");
        } else {
            return size + "B";
        }
    }

    /**
     * Progress is clamped to max and the percentage truncated. So 999 of 1000 gives "99%", 1200 of
     * 1000 gives "100%", and non-positive input gives "0%".
     */
    public static String getNotiPercent(long progress, long max) {
        int percent = 0;
        if (progress > 0 && max > 0) {
            if (progress > max) progress = max;
            percent = (int) (((double) progress / max) * 100);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(percent).append("%");
        return sb.toString();
    }

    /**
     * Pending, running and paused all count as in progress, so a paused download keeps the
     * progress panel and cancel button on screen.
     */
    public static boolean isDownloading(int state) {
        return state == DownloadManager.STATUS_PAUSED || state == DownloadManager.STATUS_RUNNING ||
                state == DownloadManager.STATUS_PENDING;
    }
}
