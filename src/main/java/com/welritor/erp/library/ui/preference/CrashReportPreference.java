/*
 * Lists the .crash files in the app's private files directory and lets the user view, upload or
 * delete them. reloadCrashList rebuilds the list from disk on start and after each upload or
 * clear, and clicking an entry opens an HTML dialog for that file. An upload reads every non-empty
 * crash file into one JSON map keyed by file name and posts it with the device id and package
 * name. An empty reply counts as success and removes all crash files. The static send and clear
 * methods need only a Context, so they work without the fragment.
 */
package com.welritor.erp.library.ui.preference;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritor.erp.extend.crash.CrashHandler;
import com.welritor.erp.extend.view.dialog.HtmlDialog;
import com.welritor.erp.extend.web.CrashJsInterface;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.http.PostRequestHandler;
import com.welritor.erp.library.http.RmPostRequest;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.JsonUtils;
import com.welritor.rcp.http.RequestData;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.HttpError;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class CrashReportPreference extends ListFragment {

    /**
     * Replaced on each reload; the click handler reads file names from it by position.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The pending upload, kept so onDestroy can cancel it; it is null when nothing was sent.
     */
    private RmPostRequest postRequest;
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_crash_report, container, false);
        view.findViewById(R.id.post_crash_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCrashReports();
            }
        });
        view.findViewById(R.id.post_crash_report_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every .crash file on disk, then reloads so the list shows none.
                clearAllCrashFiles(getActivity());
                reloadCrashList();
            }
        });
        return view;
    }

    private void postCrashReports() {
        // Progress is shown before the send. If sendCrashReportsToServer returns null because
        // there is nothing to send, no listener will fire, so the dialog is hidden right after.
        showProgress(true);
        postRequest = sendCrashReportsToServer(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {
                showProgress(false);
                // The body is parsed as a JSON string. An empty or null value means the server
                // accepted the reports. Any other value is its error text, shown in a toast, and
                // the files are kept for another try.
                String value = JsonUtils.fromJson(str, new TypeToken<String>() {
                });
                if (TextUtils.isEmpty(value)) {
                    clearAllCrashFiles(getActivity());
                    reloadCrashList();
                } else {
                    ToastHandler.showError(getActivity(), "提交BUG异常:" + value);
                }
            }

            @Override
            public void onError(HttpError error) {
                showProgress(false);
                ToastHandler.showError(getActivity(), "提交BUG异常:" + error.toString());
            }
        });
        if (postRequest == null) {
            showProgress(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The file name serves as both the dialog title and the content given to
                // CrashJsInterface for the page to read.
                String key = adapter.getItem(position);
                showCrashReport(key, key);
            }
        });
    }

    private void showCrashReport(String title, String content) {
        HtmlDialog dialog = new HtmlDialog.Builder(getFragmentManager())
                .setUrl("file:///android_asset/crash.html")
                .setTitle(title)
                .setShowPositiveButton(true)
                .setPositiveButtonText("返回")
                .build();
        dialog.show(new CrashJsInterface(getActivity(), content));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadCrashList();
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending request and dismissing the progress dialog keep both from
        // outliving the fragment.
        if (postRequest != null) {
            postRequest.cancel();
        }
        showProgress(false);
        super.onDestroy();
    }

    /**
     * Creates a fresh adapter from the current directory listing instead of updating the old one.
     */
    private void reloadCrashList() {
        String[] fileNames = listCrashFiles(getActivity());
        adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.fragment_crash_report_list_item,
                android.R.id.text1,
                fileNames);
        setListAdapter(adapter);
    }

    /**
     * Returns the started request, or null when there are no .crash files or every one reads as
     * empty. Names pass through a TreeSet, so files are read in sorted name order. For example,
     * with a.crash holding text and b.crash empty, Crash is sent as a JSON object with the single
     * key a.crash.
     */
    public static RmPostRequest sendCrashReportsToServer(Context context, ResponseListener callback) {
        String[] filteredCrashReportFiles = listCrashFiles(context);
        if (filteredCrashReportFiles != null && filteredCrashReportFiles.length > 0) {
            Map<String, String> crashData = null;
            // 读取文件内容
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(filteredCrashReportFiles));
            for (String curCrashFile : sortedFiles) {
                String crash = CrashHandler.readCrashFromFile(new File(context.getFilesDir(), curCrashFile));
                if (!TextUtils.isEmpty(crash)) {
                    if (crashData == null) {
                        crashData = new HashMap<>();

                    }
                    crashData.put(curCrashFile, crash);
                }
            }

            if (crashData != null && crashData.size() > 0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceId", TerminalToken.getDeviceId(context));
                params.put("Package", context.getPackageName());
                Gson gson = new Gson();
                params.put("Crash", gson.toJson(crashData));
                RequestData request = new RequestData("PostAppCrash.aspx", "PostAppCrash", params);
                return PostRequestHandler.instance("facade_terminal").exec(context, request, callback);
            }
        }
        return null;
    }

    /**
     * Sends the same upload for one named file. It returns null for an empty name or a file that
     * reads as empty, and deletes nothing itself.
     */
    public static RmPostRequest sendCrashReportsToServer(Context context, String filteredCrashReportFile, ResponseListener callback) {
        if (!TextUtils.isEmpty(filteredCrashReportFile)) {
            Map<String, String> crashData = null;
            // 读取文件内容
            String crash = CrashHandler.readCrashFromFile(new File(context.getFilesDir(), filteredCrashReportFile));
            if (!TextUtils.isEmpty(crash)) {
                crashData = new HashMap<>();
                crashData.put(filteredCrashReportFile, crash);
            }

            if (crashData != null && crashData.size() > 0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceId", TerminalToken.getDeviceId(context));
                params.put("Package", context.getPackageName());
                Gson gson = new Gson();
                params.put("Crash", gson.toJson(crashData));
                RequestData request = new RequestData("PostAppCrash.aspx", "PostAppCrash", params);
                return PostRequestHandler.instance("facade_terminal").exec(context, request, callback);
            }
        }
        return null;
    }


    /**
     * Each show creates a new dialog and replaces the field. Hiding dismisses only the dialog the
     * field holds, and does nothing when none is showing.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在上传错误报告到服务器,请稍候...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Removes every file matching the .crash filter, whether or not it was uploaded.
     */
    public static void clearAllCrashFiles(Context context) {
        String[] fileNames = listCrashFiles(context);
        deleteCrashFiles(context, fileNames);
    }

    private static void deleteCrashFiles(Context context, final String[] reportFiles) {
        for (String curFileName : reportFiles) {
            new File(context.getFilesDir(), curFileName).delete();
        }
    }

    /**
     * Matches on the .crash suffix only, and only in the top level of the files directory.
     */
    private static final String[] listCrashFiles(Context context) {
        return context.getFilesDir().list(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return name.endsWith(".crash");
            }
        });
    }

}
