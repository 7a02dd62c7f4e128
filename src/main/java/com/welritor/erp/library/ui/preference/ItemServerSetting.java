/*
 * Manages server connection URLs kept in the SERVER_CONNECTION shared preferences file, where each
 * key is a server id and each value its URL. After the preference XML loads, loadServers reads
 * that file into parallel id and URL arrays that feed both the server chooser and the multi-select
 * remove list. The add and remove handlers write the file, then call refreshServerLists so both
 * lists match it again. Choosing a server stores its URL through SystemPrefer, shows it as the
 * summary, and enables the connection test with that URL.
 */
package com.welritor.erp.library.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Pair;

import com.welritor.erp.library.R;

import java.util.HashSet;
import java.util.Map;

public class ItemServerSetting extends PreferenceFragment {

    /**
     * Held in fields because the add and remove handlers refresh both lists, and a removal can
     * also reset the chooser.
     */
    private ListPreference serverListPreference;
    private MultiSelectListPreference serverRemovePreference;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.newwork_preference);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One snapshot feeds both lists, so they start with the same ids and URLs in the same
        // order.
        Pair<String[], String[]> tempLists = loadServers();
        initServerList(tempLists);
        initRemovePreference(tempLists);
        initAddPreference();

    }

    private void initServerList(Pair<String[], String[]> serverLists) {
        serverListPreference = (ListPreference) findPreference(
                getString(R.string.preferencekey_network_serverlist));
        // The chooser stores a server id, not a URL, so the summary looks the id up. An id whose
        // entry was removed finds no URL, and the summary falls back to the prompt.
        String serverUrlArray = serverListPreference.getValue();
        String connUrl = null;
        if ((serverUrlArray != null) && (serverUrlArray.length() > 0)) {
            connUrl = getServerUrl(serverUrlArray);
        }
        serverListPreference.setSummary(
                connUrl == null ? "点击选择服务器连接地址" : connUrl);
        updateConnectionTest(connUrl);
        serverListPreference.setEntries(serverLists.second);
        serverListPreference.setEntryValues(serverLists.first);
        serverListPreference
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(
                            Preference preference,
                            Object newValue) {
                        // newValue is the chosen server id. It is turned into its URL before being
                        // saved and shown, and returning true lets the chooser persist the id.
                        String serverconnUrl = newValue.toString();
                        String serverUrl = getServerUrl(serverconnUrl);
                        SystemPrefer.setNowServerConnUrl(getActivity(), serverUrl);
                        preference.setSummary(serverUrl);
                        updateConnectionTest(serverUrl);
                        SystemPrefer.InitNowDBInfo(getActivity());
                        return true;
                    }
                });
    }

    private void initAddPreference() {
        EditTextPreference tempPref = (EditTextPreference) findPreference(
                getString(R.string.preferencekey_network_serverlist_add));
        tempPref.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(
                            Preference preference, Object newValue) {
                        SharedPreferences sharedPref = getActivity()
                                .getSharedPreferences("SERVER_CONNECTION",
                                        Context.MODE_PRIVATE);
                        // Picks a free SERVER_n key by starting at count minus one and counting up
                        // until the key is unused. For example, with SERVER_0, SERVER_1 and
                        // SERVER_2 stored, count is 3, SERVER_2 is taken, and SERVER_3 is used.
                        int serverCount = sharedPref.getAll().size();
                        int index = serverCount - 1;
                        String serverId;
                        do {
                            serverId = "SERVER_" + index;
                            index++;
                        } while (sharedPref.getAll().containsKey(serverId));

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(serverId, newValue.toString());
                        // commit writes synchronously, so refreshServerLists reads the new entry.
                        editor.commit();

                        refreshServerLists();
                        // Returning false stops the EditTextPreference from saving the typed text
                        // under its own key; the URL is stored only in the server file.
                        return false;
                    }
                });
    }

    private void updateConnectionTest(String serverconnUrl) {
        Preference connectionTestPreference = findPreference(getString(
                R.string.preferencekey_network_connection_test));
        // A non-empty URL becomes the data of the intent the test preference carries, and the test
        // is enabled; otherwise the test is disabled.
        if ((serverconnUrl != null) && (serverconnUrl.length() > 0)) {

            connectionTestPreference.getIntent().setData(Uri.parse(serverconnUrl));
            connectionTestPreference.setEnabled(true);

        } else {
            connectionTestPreference.setEnabled(false);
        }
    }

    private void initRemovePreference(Pair<String[], String[]> serverLists) {
        serverRemovePreference = (MultiSelectListPreference) findPreference(
                getString(R.string.preferencekey_network_serverlist_remove));
        serverRemovePreference.setEntries(serverLists.second);
        serverRemovePreference.setEntryValues(serverLists.first);
        serverRemovePreference
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(
                            Preference preference, Object newValue) {
                        // The multi-select list delivers the checked server ids as a set. If the
                        // current server is among them, the chooser value, its summary, the stored
                        // connection URL and the connection test are all cleared.
                        if (newValue instanceof HashSet<?>) {
                            HashSet<?> selectedValues = (HashSet<?>) newValue;
                            Object[] removeItems = selectedValues.toArray();
                            boolean changeConnection = removeServers(removeItems);
                            if (changeConnection) {
                                serverListPreference.setSummary("点击选择服务器连接地址");
                                serverListPreference.setValue("");
                                SystemPrefer.setNowServerConnUrl(getActivity(), "");
                                updateConnectionTest(null);
                            }

                            refreshServerLists();
                        }

                        // Returning false means the checked ids are not stored as the remove
                        // list's own value.
                        return false;
                    }
                });
    }

    private void refreshServerLists() {
        Pair<String[], String[]> tempLists = loadServers();
        serverListPreference.setEntries(tempLists.second);
        serverListPreference.setEntryValues(tempLists.first);
        serverRemovePreference.setEntries(tempLists.second);
        serverRemovePreference.setEntryValues(tempLists.first);
    }

    /**
     * Both arrays come from one pass over the key set, so index i of the URL array always belongs
     * to index i of the id array; their order is whatever getAll returns. An empty file gives two
     * empty arrays.
     */
    private Pair<String[], String[]> loadServers() {
        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("SERVER_CONNECTION", Context.MODE_PRIVATE);
        Map<String, ?> serverList = sharedPref.getAll();
        int serverCount = serverList.size();
        String[] serverIds = new String[serverCount];
        String[] serverUrls = new String[serverCount];
        if (serverCount > 0) {
            serverList.keySet().toArray(serverIds);
            int index = 0;
            for (String key : serverIds) {
                serverUrls[index] = serverList.get(key).toString();
                index++;
            }
        }
        return new Pair<String[], String[]>(serverIds, serverUrls);
    }

    /**
     * Returns null for an id with no stored entry.
     */
    private String getServerUrl(String serverId) {
        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("SERVER_CONNECTION", Context.MODE_PRIVATE);
        return sharedPref.getString(serverId, null);
    }

    /**
     * Removes all given ids in one commit and reports whether the chooser's current id was among
     * them.
     */
    private boolean removeServers(Object[] serverIds) {
        String nowSelect = serverListPreference.getValue();
        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("SERVER_CONNECTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        boolean changeCurrent = false;
        for (Object key : serverIds) {
            editor.remove(key.toString());
            if (key.equals(nowSelect)) {
                changeCurrent = true;
            }
        }
        editor.commit();
        return changeCurrent;
    }
}
