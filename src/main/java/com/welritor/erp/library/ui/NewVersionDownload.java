/*
 * Screen that offers a new app version, downloads its APK to external storage and hands the file
 * to the system installer. Callers start it through openNewVersionDownload, and onCreate reads
 * those extras to build a column of cells; the update cell drives a three-state machine (FIND,
 * PROGRESS, FINISH). Progress.run fetches the file with OkHttp on a new thread, and
 * ProgressResponseBody reports each read through a ProgressListener whose callbacks download posts
 * back to the UI thread. The downloading and cancelled flags, plus the shared subscription and
 * call fields, let cancelDownload stop the transfer and make late callbacks do nothing.
 */
package com.welritor.erp.library.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.TextInfoPrivacyCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.cells.ToastCell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewVersionDownload extends LibLightActionBarActivity {
    /**
     * Extras keys written by openNewVersionDownload and read back in onCreate; both sides must use
     * the same names.
     */
    public static final String ARGUMENTS_KEY_VERSION_CODE="KEY_VERSION_CODE";
    public static final String ARGUMENTS_KEY_VERSION_NAME="KEY_VERSION_NAME";
    public static final String ARGUMENTS_KEY_VERSION_DESC="KEY_VERSION_DESC";
    public static final String ARGUMENTS_KEY_VERSION_LINK="KEY_VERSION_LINK";

    private TextSettingsCell updateCell;
    private TextSettingsCell cancelCell;
    private TextSettingsCell installCell;

    private int versionCode;
    private String versionName;
    private String versionDesc;
    private String versionLink;

    /**
     * Target file for the APK, built by buildApkPath; it is null when the download directory could
     * not be created, which startDownload checks before downloading.
     */
    private String apkPath;

    /**
     * FIND means no download yet or a reset after an error or cancel, PROGRESS is set by the first
     * progress callback, and FINISH follows a successful download; the update cell's click acts
     * only in FIND and FINISH.
     */
    private enum DownloadState {
        FIND,
        PROGRESS,
        FINISH;
    }

    private DownloadState state = DownloadState.FIND;

    /**
     * Set by Progress.run and cleared by cancelDownload; call is the OkHttp request in flight,
     * assigned on the download thread.
     */
    private Subscription subscription;
    private Call call;

    /**
     * True from the start of download until a result or a cancel; onBackPressed uses it to decide
     * whether to ask before leaving, and cancelDownload does nothing while it is false.
     */
    private boolean downloading = false;

    /**
     * Raised by cancelDownload so that progress and error callbacks already posted to the UI
     * thread are skipped; download clears it at each start.
     */
    private Boolean cancelled = false;

    /**
     * Packs the version data into extras under the keys above; for example versionName "1.2" with
     * code 12 is later shown as "1.2 12" in the header cell.
     */
    public static void openNewVersionDownload(Context context, int versionCode, String versionName, String versionDesc, String versionLink) {
        Intent intent = new Intent(context, NewVersionDownload.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENTS_KEY_VERSION_CODE, versionCode);
        bundle.putString(ARGUMENTS_KEY_VERSION_NAME, versionName);
        bundle.putString(ARGUMENTS_KEY_VERSION_DESC, versionDesc);
        bundle.putString(ARGUMENTS_KEY_VERSION_LINK, versionLink);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the extras built by openNewVersionDownload; a missing key gives 0 for the code
        // and null for the strings.
        Bundle arguments = getIntent().getExtras();
        versionCode = arguments.getInt(ARGUMENTS_KEY_VERSION_CODE);
        versionName = arguments.getString(ARGUMENTS_KEY_VERSION_NAME);
        versionDesc = arguments.getString(ARGUMENTS_KEY_VERSION_DESC);
        versionLink = arguments.getString(ARGUMENTS_KEY_VERSION_LINK);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(container, actionBar);
        setActionBarTitle(actionBar, "更新");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is routed through onBackPressed, so a running download still gets the
                // confirmation dialog.
                if (id == -1) {
                    onBackPressed();
                }
            }
        });
        LinearLayout linearLayout;
        linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(0xfff0eff0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        container.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        {
            TextSettingsCell textCell = new TextSettingsCell(this);
            textCell.setBackgroundColor(0xffffffff);
            textCell.setTextAndValue("发现新版本", String.format("%s %d", versionName, versionCode), true);
            linearLayout.addView(textCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }

        {
            updateCell = new TextSettingsCell(this);
            updateCell.setBackgroundColor(0xffffffff);
            updateCell.setTextAndValue("更新此版本", "开始更新", true);
            linearLayout.addView(updateCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            updateCell.setClickable(true);
            RxViewAction.clickNoDouble(updateCell).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // While in PROGRESS the click matches neither branch and does nothing, so a
                    // second download cannot be started over a running one.
                    if (state == DownloadState.FIND) {
                        //更新
                        startDownload();
                    } else if (state == DownloadState.FINISH) {
                        //安装
                        installApk(apkPath);
                    }
                }
            });
        }

        {
            // Hidden until download calls resetToFind(false); tapping it runs cancelDownload,
            // which deletes the file at apkPath and hides the cell again.
            cancelCell = new TextSettingsCell(this);
            cancelCell.setTextColor(getResources().getColor(R.color.md_red_500));
            cancelCell.setTextAndValue("取消下载", "", true);
            linearLayout.addView(cancelCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            cancelCell.setBackgroundColor(0xffffffff);
            cancelCell.setClickable(true);
            RxViewAction.clickNoDouble(cancelCell).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    cancelDownload();
                }
            });
            cancelCell.setVisibility(View.GONE);
        }

        {
            // Shown only by showInstallIfDownloaded when a file already sits at apkPath, so the
            // user can install without downloading again.
            installCell = new TextSettingsCell(this);
            installCell.setTextAndValue("已下载，是否安装？", "安装", true);
            linearLayout.addView(installCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            installCell.setBackgroundColor(0xffffffff);
            installCell.setClickable(true);
            RxViewAction.clickNoDouble(installCell).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    installApk(apkPath);
                }
            });
            installCell.setVisibility(View.GONE);
        }

        {
            TextInfoPrivacyCell tipCell = new TextInfoPrivacyCell(this);
            tipCell.setText(versionDesc);
            linearLayout.addView(tipCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }

        // The path depends on versionName and versionCode, so it must be built after they are read
        // from the extras.
        this.apkPath = buildApkPath();
        showInstallIfDownloaded();
    }

    /**
     * Existence alone decides; a file reaches apkPath only by renaming a completed .tmp download,
     * so a leftover .tmp from an interrupted transfer does not count.
     */
    private void showInstallIfDownloaded() {
        if (!TextUtils.isEmpty(apkPath)) {
            //已有下载文件，显示安装按钮
            File file = new File(apkPath);
            if (file.exists()) {
                showInstallButton();
            }
        }
    }

    private void showInstallButton() {
        cancelCell.setVisibility(View.GONE);
        installCell.setVisibility(View.VISIBLE);
    }

    /**
     * hidden chooses whether the cancel cell shows: download passes false so the transfer can be
     * cancelled, cancelDownload passes true.
     */
    private void resetToFind(boolean hidden) {
        state = DownloadState.FIND;
        updateCell.setTextAndValue("更新此版本", "开始更新", true);
        {
            cancelCell.setVisibility(hidden ? View.GONE : View.VISIBLE);
            installCell.setVisibility(View.GONE);
        }
    }

    /**
     * Each call also moves state to PROGRESS, which makes the update cell's click inert until a
     * result arrives.
     */
    private void showProgress(String pro) {
        state = DownloadState.PROGRESS;
        updateCell.setTextAndValue("下载中...", pro, true);
    }

    /**
     * After an error state stays FIND, so the same update cell, now labelled for a retry, starts
     * download again; on success FINISH makes that cell install instead.
     */
    private void onDownloadResult(boolean error) {
        downloading = false;
        if (error) {
            //还原到第一步
            state = DownloadState.FIND;
            //隐藏取消按钮，恢复更新按钮
            cancelCell.setVisibility(View.GONE);
            updateCell.setTextAndValue("下载发生异常", "重新下载", true);
        } else {
            state = DownloadState.FINISH;
            //隐藏取消按钮，更新按钮改为安装
            cancelCell.setVisibility(View.GONE);
            updateCell.setTextAndValue("下载完成", "点击安装", true);
        }
    }

    private void startDownload() {
        // A null or empty apkPath means buildApkPath could not create the directory; retry
        // rebuilds the path and calls startDownload again, looping through this dialog until it
        // works or the user cancels, which closes the screen.
        if (TextUtils.isEmpty(apkPath)) {
            //创建缓存目录失败
            new AlertDialog.Builder(this)
                    .setTitle("更新")
                    .setMessage("创建更新下载的缓存目录异常！")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            apkPath = buildApkPath();
                            dialog.dismiss();
                            startDownload();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create().show();
        } else {
            download(versionLink, apkPath);
        }
    }

    private void download(String url, final String fileName) {
        downloading = true;
        cancelled = false;
        resetToFind(false);
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        new Progress().run(url, fileName, new ProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, final boolean done) {
                // update is called on the network thread for each read of the body, so the work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (cancelled) {
                            if (!cancelled) {
                                // The final read reports done, which clears downloading before
                                // finish arrives.
                                downloading = !done;
                                // Integer percent, e.g. 512000 of 2048000 bytes gives
                                // 100*512000/2048000 = 25; an unknown length (0 or -1) shows 0%.
                                // Multiplying before dividing keeps the fraction from truncating
                                // to zero.
                                int percent = contentLength > 0 ? (int) ((100 * bytesRead) / contentLength) : 0;
                                String pro = String.format("%d%%", percent);
                                showProgress(pro);
                            }
                        }
                    }
                });
            }

            @Override
            public void error(final String msg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (cancelled) {
                            if (!cancelled) {
                                ToastCell.toast(NewVersionDownload.this, msg);
                                onDownloadResult(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void finish(final String path) {
                // Marks the result on the UI thread and then opens the installer on the finished
                // path straight away.
                runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (cancelled) {
                            onDownloadResult(false);
                            //开始安装
                            installApk(path);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While downloading, choosing to continue only closes the dialog; aborting, or leaving
        // when idle, goes through exitDownload, where cancelDownload has no effect unless a
        // download is active.
        if (downloading) {
            new AlertDialog.Builder(this)
                    .setTitle("更新")
                    .setMessage("更新文件还未下载完成，是否取消下载？")
                    .setPositiveButton("继续下载", null)
                    .setNegativeButton("中止下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitDownload();
                        }
                    })
                    .create().show();
        } else {
            exitDownload();
        }
    }

    private void exitDownload() {
        cancelDownload();
        finish();
    }

    private void cancelDownload() {
        //取消下载
        if (downloading) {
            synchronized (cancelled) {
                cancelled = true;
                downloading = false;
                //下载没有成功，此处需要删除缓存文件
                try {
                    File file = new File(apkPath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
                //取消subscription
                if (subscription != null) {
                    if (!subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
                //取消call
                if (call != null) {
                    if (!call.isCanceled()) {
                        try {
                        call.cancel();
                        } catch (Exception e) {
                        }
                    }
                }
                resetToFind(true);
            }
        }
    }

    /**
     * Contract between the download thread and the screen: update reports cumulative bytes, the
     * total length and whether the body is exhausted, while error and finish report the outcome,
     * finish with the saved file path.
     */
    interface ProgressListener {

        void update(long bytesRead, long contentLength, boolean done);

        void error(String msg);

        void finish(String path);

    }

    /**
     * Wraps an OkHttp body so every read from its source is counted and reported; type and length
     * are passed through from the wrapped body.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every consumer reads through the same counting source and
            // the running total is never restarted.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total across reads of this body; the -1 end marker adds nothing, so
                // reads of 2048, 2048 and -1 report totals 2048, 4096 and 4096, the last with done
                // set.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    public class Progress {
        public void run(final String url, final String fileName, final ProgressListener listener) {
            // Runs the fetch on a new thread via subscribeOn and delivers the saved path or the
            // error on the main thread via observeOn; it writes the outer subscription and call
            // fields so cancelDownload can reach them.
            subscription = RxObservable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    fetch(subscriber);
                }

                public void fetch(Subscriber<? super String> subscriber) {
                    Request request;
                    int sdkVersion = android.os.Build.VERSION.SDK_INT;
                    String manufacturerStr = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
                    String systemVersion = android.os.Build.VERSION.RELEASE;
                    // Builds the user agent from device data, e.g. manufacturer Maker, model M1,
                    // SDK 28 and release 9 give "Maker_M1 Android 28 Build/9".
                    String userAgent = String.format("%s Android %d Build/%s", manufacturerStr, sdkVersion, systemVersion);
                    request = new Request.Builder().url(url)
                            .header("Charset", "UTF-8")
                            .header("User-Agent", userAgent)
                            .build();
                    // Connect, read and write timeouts are each 1000 minutes; the network
                    // interceptor swaps in ProgressResponseBody, so reading the body below is what
                    // drives the listener.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(1000, TimeUnit.MINUTES)
                            .readTimeout(1000, TimeUnit.MINUTES)
                            .writeTimeout(1000, TimeUnit.MINUTES)
                            .addNetworkInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Response originalResponse = chain.proceed(chain.request());
                                    return originalResponse.newBuilder()
                                            .body(new ProgressResponseBody(originalResponse.body(), listener))
                                            .build();
                                }
                            })
                            .build();

                    Response response = null;
                    try {
                        // Stored in the field before execute so cancelDownload can cancel the
                        // blocking request from the UI thread.
                        call = client.newCall(request);
                        response = call.execute();
                    } catch (IOException e) {
                        subscriber.onError(e);
                        return;
                    }

                    // A response outside the success range closes its body and throws instead of
                    // writing a file.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new RxException("Unexpected code " + response);
                    }

                    final int bufferSize = 2048;
                    byte[] buf = new byte[bufferSize];
                    int len = 0;
                    InputStream is = response.body().byteStream();
                    File file = new File(fileName);
                    // Bytes go to fileName plus ".tmp" and are renamed onto fileName only after
                    // the stream ends, so apkPath never holds a partial file that
                    // showInstallIfDownloaded would offer to install.
                    File tmpFile = new File(fileName + ".tmp");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tmpFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        // The path is emitted only when the rename succeeds and the file is
                        // present.
                        if (tmpFile.renameTo(file) && file.exists()) {
                            subscriber.onNext(file.getPath());
                        }
                        return;
                    } catch (FileNotFoundException e) {
                        // A failed write removes the temporary file before reporting the error,
                        // which reaches listener.error on the main thread.
                        tmpFile.delete();
                        subscriber.onError(e);
                    } catch (IOException e) {
                        tmpFile.delete();
                        subscriber.onError(e);
                    } finally {
                        // Always releases the response; fos was already closed on the normal path,
                        // so this second close matters for the exception paths.
                        response.body().close();
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    onSuccess(path);
                }

                public void onSuccess(String path) {
                    listener.finish(path);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    onError(e);
                }

                public void onError(Throwable e) {
                    listener.error(e.getMessage());
                }
            });
        }
    }


    private String buildApkPath() {
        // Uses one directory under external storage, and mkdir makes only that last level. For
        // example, package com.example.app with versionName "1.2" and versionCode 12 gives
        // "<external>/Welritor//com.example.app_1.212.apk", since the directory already ends in a
        // slash and the name and code are joined with no separator. Returns null if the directory
        // neither exists nor can be made.
        String apkDir = String.format("%s/Welritor/", Environment.getExternalStorageDirectory().getPath());
        File dirFile = new File(apkDir);
        if (dirFile.exists() || dirFile.mkdir()) {
            return String.format("%s/%s_%s%d.apk", apkDir, getPackageName(), versionName, versionCode);
        }
        return null;
    }

    private void installApk(String filePath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
