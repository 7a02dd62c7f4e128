/*
 * Lets the user pick the current account set (database) on the server the app is connected to.
 * When the activity is created, the list preference gets a summary from the stored selection and
 * an empty list of choices. A background task then asks that server for its account sets through
 * RcpClient. When the task ends, the rows of the returned DataSet fill the list's names and codes.
 * Picking an entry saves the code with its display name through SystemPrefer and shows the name as
 * the summary.
 */
package com.welritor.erp.library.ui.preference;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Pair;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.HttpUtil;
import com.welritor.erp.library.utils.MessageUtil;
import com.welritor.rcp.DataRowCollection;
import com.welritor.rcp.DataSet;
import com.welritor.rcp.RcpClient;

import java.util.ArrayList;

/**
 * 设置当前登陆的数据库
 */
public class PreferDBSetting extends PreferenceFragment {

    /**
     * The list has no choices until DatabaseListTask's showResult fills them, so picking before
     * the load ends shows an empty list.
     */
    private ListPreference dbCodePreference;
    /**
     * Kept so that a repeated onActivityCreated cancels the earlier load before starting a new
     * one, and only one task writes into the list.
     */
    private DatabaseListTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.database_setting);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before the task starts, because showResult writes into the
        // dbCodePreference that this call looks up.
        initPreference();

        String nowServerConnUrl = SystemPrefer.getNowServerConnUrl(getActivity());

        // Without a stored server URL there is nobody to ask, so the list keeps the empty choices
        // set in initPreference.
        if (nowServerConnUrl != null && nowServerConnUrl.length() > 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new DatabaseListTask();
            loadTask.execute(new String[]{nowServerConnUrl});
        }

    }

    private void initPreference() {
        dbCodePreference = (ListPreference) findPreference(getString(R.string.preferencekey_database_setting_dbcode));

        // The ListPreference's own saved value is null until the user has picked something.
        String value = dbCodePreference.getValue();

        Pair<String, String> nowDataBaseSelected = SystemPrefer.getNowDataBaseSelected(getActivity());

        // The summary is chosen from two sources. With no saved value the user is prompted to
        // pick. With a saved value but no stored pair, a mismatch warning asks the user to pick
        // again. With both, the stored display name is shown.
        if (nowDataBaseSelected == null) {
            if (value == null) {
                //还没有选择过数据库
                dbCodePreference.setSummary("点击选择当前帐套");
            } else {
                dbCodePreference.setSummary("当前帐套信息不吻合,避免产生错误,请重新选择");

            }
        } else {
            if (value == null) {
                //还没有选择过数据库
                dbCodePreference.setSummary("点击选择当前帐套");
            } else {
                dbCodePreference.setSummary(nowDataBaseSelected.second);
            }
        }

        // The choices are cleared so that stale entries are never offered before the server list
        // arrives.
        dbCodePreference.setEntries(new String[]{});
        dbCodePreference.setEntryValues(new String[]{});
        dbCodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The summary stays empty if the chosen value is not among the current entry
                // values.
                String summary = "";

                //从values值中找出对应的名称
                CharSequence[] entryValues = dbCodePreference.getEntryValues();
                // This is a linear search by position. For example, entry values {"01","02"} and
                // value "02" match at index 1, so entries[1] becomes the summary.
                for (int entryindex = 0, entryCount = entryValues.length; entryindex < entryCount; entryindex++) {
                    if (entryValues[entryindex].equals(value)) {
                        summary = dbCodePreference.getEntries()[entryindex].toString();
                        break;
                    }
                }

                preference.setSummary(summary);

                // The pair is stored as (code, name). Its second half is what initPreference shows
                // as the summary next time.
                SystemPrefer.setNowDataBaseSelected(getActivity(), new Pair<>(value.toString(), summary));
                // Returning true lets the ListPreference save the new value as well.
                return true;
            }
        });


    }

    class DatabaseListTask extends AsyncTask {

        /**
         * Asks the server at the chosen connection (args[0], a facade URL) for its account sets, without a
         * token, as AppDataBaseListFragment does.
         */
        protected Pair<Boolean, Object> fetchDatabases(String... args) {
            // The account list is asked for with "login" and "GetAccountInfo", and empty strings
            // fill the other two arguments.
            RcpClient client = new RcpClient(HttpUtil.formatFacadeURL(args[0]));
            Object result = client.invoke("login", "", "GetAccountInfo", "");
            // The first half of the pair is the error flag. The second half holds the error
            // message on failure and the invoke result otherwise.
            return new Pair<>(client.hasError, client.hasError ? client.errorMessage : result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is handed a String[], so the varargs array is that same array and the cast
            // holds.
            return fetchDatabases((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Pair<Boolean, Object>) o);
        }

        protected void showResult(Pair<Boolean, Object> result) {
            // A true flag means the call failed, and the second half is the message to show.
            if (result.first) {
                MessageUtil.showException(getActivity(), result.second.toString());
            } else {
                // A result that is not a DataSet is ignored, and the list keeps its previous
                // choices.
                if (result.second instanceof DataSet) {
                    DataSet dataSet = (DataSet) result.second;
                    ArrayList<String> names = new ArrayList<String>();
                    ArrayList<String> codes = new ArrayList<String>();
                    // Rows are read from the table at index 1, and each row supplies a Name and a
                    // Code column.
                    DataRowCollection dataRowCollection = dataSet.tables.get(1).getRows();
                    for (int i = 0, count = dataRowCollection.getRowCount(); i < count; i++) {
                        names.add(dataRowCollection.getRow(i).getValue("Name").toString());
                        codes.add(dataRowCollection.getRow(i).getValue("Code").toString());
                    }
                    // Names and codes are added in step, so index i of both arrays describes the
                    // same account set.
                    int size = codes.size();
                    dbCodePreference.setEntries(names.toArray(new String[size]));
                    dbCodePreference.setEntryValues(codes.toArray(new String[size]));
                }
            }

        }
    }

}
