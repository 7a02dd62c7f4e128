/*
 * Shows a paged list of messages loaded from a remote facade call, with pull-on-scroll paging, a
 * tap-to-refresh area and a last-update time label. onActivityCreated starts loading page 1
 * through RmStreamLoader, and each response is parsed into RmMessage rows and passed to
 * onLoadFinished. onLoadFinished clears the shared messages list on the first page, appends the
 * rows and rebinds the adapter. onScroll asks for the next page near the list end, and refresh
 * resets everything back to page 1. Tapping a row hands that message to a lazily created
 * MessageHandler.
 */
package com.welritor.erp.library.ui.home;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.loader.RmStreamLoader;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.message.MessageHandler;
import com.welritor.erp.library.message.MessageStreamAdapter;
import com.welritor.erp.library.message.RmMessageFactory;
import com.welritor.erp.library.model.RmMessage;
import com.welritor.erp.library.ui.widget.RefreshStatus;
import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeMessageFragment extends ListFragment implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        OnStreamLoaderListener, IHomeFragment {

    /**
     * Scroll offset and first visible row restored from saved state; savedPosition -1 means
     * nothing to restore, and it is reset to -1 after being applied once.
     */
    private int savedTop;
    private int savedPosition;

    private RefreshStatus refreshStatus;
    private TextView updateTimeView;
    private String appKey;

    private MessageHandler messageHandler;

    private List<RmMessage> messages = new ArrayList<>();
    private MessageStreamAdapter adapter;
    private RmStreamLoader streamLoader;

    /**
     * currentPage is the last page that answered successfully; requestPage is the page most
     * recently asked for, and streamFirstLoad reads it.
     */
    private int currentPage = 0;
    private int requestPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appKey = "YOUR_APP_KEY";

        streamLoader = new RmStreamLoader(getActivity(), "facade_app");
        adapter = new MessageStreamAdapter(getActivity(), this);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the values written by onSaveInstanceState, so the position can be reapplied
        // once data arrives.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("position", -1);
            savedTop = savedInstanceState.getInt("top", 0);
        } else {
            savedPosition = -1;
            savedTop = 0;
        }
        View rootView = inflater.inflate(R.layout.erp_fragment_message, container, false);
        updateTimeView = rootView.findViewById(R.id.message_stream_update_time);
        View refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Tapping the refresh area forces a reload even if a request is already running.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
        refreshStatus = RefreshStatus.newInstance(refreshLayout,
                rootView.findViewById(R.id.refresh),
                rootView.findViewById(R.id.refreshing)
        );
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = getListView();
        listView.setItemsCanFocus(true);
        listView.setCacheColorHint(0);
        listView.setDrawSelectorOnTop(true);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * refreshStatus is created in onCreateView, which runs before this, so it is ready when the
     * spinner is shown here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
        refreshStatus.refreshing();
    }

    private void updateTimeText() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        String text = format.format(RmDateUtils.getSystemDate());
        updateTimeView.setText(String.format("消息更新时间：%s", text));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without force, the call does nothing while a load is in progress. Otherwise the list is
     * emptied on screen at once, the spinner is shown and loading restarts at page 1.
     */
    public void refresh(boolean force) {
        if (isStreamLoading() && !force) {
            return;
        }
        messages.clear();
        adapter.bindData(messages);
        adapter.notifyDataSetChanged();
        refreshStatus.refreshing();
        loadData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isStreamLoading() && streamHasMoreResults()) {
            // Loads once the last visible row is within one row of the end. Example: first 10,
            // visible 8, total 19 gives 18 >= 18, so it loads. The visibleItemCount check stops an
            // empty list (0 + 0 >= -1) from triggering a load.
            if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                loadMoreData();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void loadPage(int page) {
        requestPage = page;
        final RequestParams request = onCreateRequestParams(requestPage);
        streamLoader.load(request, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((DataTable) response);
            }

            public void handleResponse(DataTable data) {
                // The page is counted as loaded only on success, so after an error loadMoreData
                // asks for the same page again.
                currentPage = requestPage;
                boolean hasNextPage = false;
                if (data != null) {
                    String hasNext = data.getExtendedProperty("HASNEXTPAGE");
                    // Only the exact string "1" marks a further page; a missing property or null
                    // data gives false.
                    hasNextPage = (TextUtils.equals(hasNext, "1"));
                }
                streamLoader.execSuccess(hasNextPage);
                List<RmMessage> newMessages = new ArrayList<>();
                // A null table yields zero rows, and onLoadFinished still runs; on page 1 that
                // empties the list.
                int rows = (data == null ? 0 : data.getRowCount());
                for (int i = 0; i < rows; i++) {
                    RmMessage message = RmMessageFactory.createMessageByTable(data, i);
                    newMessages.add(message);
                }
                onLoadFinished(newMessages);
            }

            @Override
            public void onError(ResponseError error) {
                // On failure the list keeps its current contents; only the spinner stops and an
                // error toast is shown.
                streamLoader.execFail(error.getMessage());
                refreshStatus.refreshed();
                ToastHandler.showError(getActivity(), error);
            }
        });
    }

    protected RequestParams onCreateRequestParams(int page) {
        RequestParams request = new RequestParams("CloudBaseFacade", "Message.LoadNowMessages", page);
        return request;
    }

    protected void loadData() {
        // Resetting to 0 makes the request go to page 1, which streamFirstLoad treats as a fresh
        // load.
        currentPage = 0;
        loadPage(currentPage + 1);
    }

    protected void loadMoreData() {
        loadPage(currentPage + 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // getListView needs the fragment's view, so the position is saved only while attached. top
        // is the first child's pixel offset, which is negative when that row is partly scrolled
        // off.
        if (isAdded()) {
            // save index and top position
            View v = getListView().getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            outState.putInt("position", getListView().getFirstVisiblePosition());
            outState.putInt("top", top);
        }
        super.onSaveInstanceState(outState);
    }

    public void onLoadFinished(List<RmMessage> newMessages) {
        refreshStatus.refreshed();
        // A first-page result replaces the list instead of extending it, and it is the only case
        // that updates the time label.
        if (streamFirstLoad()) {
            messages.clear();
            updateTimeText();
        }

        if (newMessages != null) {
            messages.addAll(newMessages);
        }
        adapter.bindData(messages);
        adapter.notifyDataSetChanged();

        // Applies the restored scroll position after the first batch arrives, then clears it so
        // later pages do not jump.
        if (savedPosition != -1 && isAdded()) {
            getListView().setSelectionFromTop(savedPosition, savedTop);
            savedPosition = -1;
        }
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.navdrawer_item_my_message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes messages directly, because the adapter is bound to this same list.
        RmMessage message = messages.get(position);
        if (messageHandler == null) {
            messageHandler = new MessageHandler(getActivity());
        }
        messageHandler.action(message);
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished request when the fragment is destroyed.
        if (streamLoader != null && streamLoader.isLoading()) {
            streamLoader.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean streamHasMoreResults() {
        // Each stream* query falls back to a neutral value when the loader has not been created
        // yet.
        if (streamLoader != null) {
            return streamLoader.hasMoreResult();
        }
        return false;
    }

    @Override
    public boolean isStreamLoading() {
        if (streamLoader != null) {
            return streamLoader.isLoading();
        }
        return false;
    }

    @Override
    public boolean streamHasError() {
        if (streamLoader != null) {
            return streamLoader.hasError();
        }
        return false;
    }

    @Override
    public String streamError() {
        if (streamLoader != null) {
            return streamLoader.getError();
        }
        return null;
    }

    @Override
    public boolean streamFirstLoad() {
        // Page 1 (and the unset 0) count as the first load.
        return requestPage <= 1;
    }


}
