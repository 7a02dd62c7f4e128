/*
 * Abstract base for pages that show rows of a data table in a 12-column grid and let the user pick
 * one. A subclass calls createRecyclerView to get the list, fills it through formatTable,
 * updateProgress or updateError, and receives taps in onSelected. All of these write the shared
 * items list that the MultiTypeAdapter renders. formatTable does the conversion on a computation
 * thread and returns to the main thread before touching items. onDestroyActivity cancels any
 * requests held under requestGuid.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.welritor.android.network.core.SimpleDataTable;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.xsupport.ui.dataformat.SimpleDataFormat;
import com.welritor.xsupport.ui.dataformat.item.BaseItem;
import com.welritor.xsupport.ui.dataformat.item.CVItem;
import com.welritor.xsupport.ui.dataformat.item.CVMDItem;
import com.welritor.xsupport.ui.dataformat.item.Cell;
import com.welritor.xsupport.ui.dataformat.item.CustomBaseItem;
import com.welritor.xsupport.ui.dataformat.item.HeadItem;
import com.welritor.xsupport.ui.dataformat.item.ItemGroup;
import com.welritor.xsupport.ui.dataformat.item.TSBItem;
import com.welritor.xsupport.ui.dataformat.item.TSItem;
import com.welritor.xsupport.ui.dataformat.item.TSLRItem;
import com.welritor.xsupport.ui.dataformat.provider.CVMDProvider;
import com.welritor.xsupport.ui.dataformat.provider.CVProvider;
import com.welritor.xsupport.ui.dataformat.provider.CustomProvider;
import com.welritor.xsupport.ui.dataformat.provider.HeaderProvider;
import com.welritor.xsupport.ui.dataformat.provider.TSBProvider;
import com.welritor.xsupport.ui.dataformat.provider.TSLRProvider;
import com.welritor.xsupport.ui.dataformat.provider.TSProvider;
import com.welritor.xsupport.ui.input.template.interfaces.ISimpleDateTemplate;
import com.welritor.xsupport.ui.multitype.items.ErrorMessageItem;
import com.welritor.xsupport.ui.multitype.items.ProgressItem;
import com.welritor.xsupport.ui.multitype.provider.ErrorMessageProvider;
import com.welritor.xsupport.ui.multitype.provider.ProgressProvider;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Desc:  通用数据展示、选择页面
 */

public abstract class SimpleDataPage<T extends ISimpleDateTemplate> extends BaseInputPage<T> {

    /**
     * Host URL and token given at construction; RequestBean.isValid checks both are present.
     */
    protected RequestBean requestBean;

    /**
     * Last table passed to formatTable, kept for subclasses.
     */
    protected SimpleDataTable data;

    protected MultiTypeAdapter adapter;

    /**
     * Backing list of the adapter; each change here is followed by notifyDataSetChanged.
     */
    protected Items items = new Items();

    protected Map<String, Object> args = new HashMap<>();

    protected String queryType;

    /**
     * One shared instance, so updateProgress with show false can find and remove the same item it
     * added.
     */
    private final ProgressItem progressItem = new ProgressItem();

    protected String handlerName;

    public SimpleDataPage(Context context, RequestBean requestBean, PageDelegate delegate) {
        super(context, delegate);
        this.requestBean = requestBean;
    }

    protected RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        // Twelve spans per row: items that are Cells take their own span count, and everything
        // else, such as progress and error rows, fills the whole row. A Cell reporting 6 sits two
        // to a row, and one reporting 4 sits three to a row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof Cell) {
                    return ((Cell) item).getSpanCount();
                }
                return 12;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is created only here, so formatTable's success path needs createRecyclerView
        // to have run first; register follows so each item type has a provider before the first
        // bind.
        adapter = new MultiTypeAdapter(items);
        register();

        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    /**
     * Maps each item class to the provider that draws it. The clickable providers forward to
     * onSelected, and for TSBItem only the check tap does. Subclasses can override this to add or
     * replace types.
     */
    protected void register() {
        adapter.register(HeadItem.class, new HeaderProvider());
        adapter.register(CVItem.class, new CVProvider(new CVProvider.Delegate() {
            @Override
            public void onClick(CVItem item, int position) {
                onSelected(item, position);
            }
        }));
        adapter.register(CVMDItem.class, new CVMDProvider(new CVMDProvider.Delegate() {
            @Override
            public void onClick(CVMDItem item, int position) {
                onSelected(item, position);
            }
        }));
        adapter.register(TSItem.class, new TSProvider(new TSProvider.Delegate() {
            @Override
            public void onClick(TSItem item, int position) {
                onSelected(item, position);
            }
        }));
        adapter.register(TSLRItem.class, new TSLRProvider(new TSLRProvider.Delegate() {
            @Override
            public void onClick(TSLRItem item, int position) {
                onSelected(item, position);
            }
        }));
        adapter.register(CustomBaseItem.class, new CustomProvider(new CustomProvider.Delegate() {
            @Override
            public void onClick(CustomBaseItem item, int position) {
                onSelected(item, position);
            }
        }));
        adapter.register(ProgressItem.class, new ProgressProvider());
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(new ErrorMessageProvider.Delegate() {
            @Override
            public void onRetryBtnPressed() {

            }
        }));
        adapter.register(TSBItem.class, new TSBProvider(new TSBProvider.Delegate() {
            @Override
            public void onCheckClick(TSBItem item, int position) {
                onSelected(item, position);
            }

            @Override
            public void onMoreClick(TSBItem item, int position) {

            }
        }));
    }

    /**
     * With clear set, every row is removed first, so updateProgress(true, true) leaves only the
     * spinner; the null check lets this run before createRecyclerView.
     */
    protected void updateProgress(boolean show, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (show) {
            items.add(progressItem);
        } else {
            items.remove(progressItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a new error row on each call; with clear false it goes after the existing rows.
     */
    protected void updateError(CharSequence text, boolean clear) {
        if (clear) {
            items.clear();
        }
        items.add(new ErrorMessageItem(text, ""));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 转换数据
     */
    protected void formatTable(SimpleDataTable data) {
        this.data = data;
        // The conversion runs on a computation thread, and its result arrives on the main thread,
        // where items is replaced in one step.
        new SimpleDataFormat().bindDataTableNoHeader(data).subscribeOn(Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ItemGroup>() {
            @Override
            public void call(ItemGroup itemGroup) {
                // An empty result shows the no-data message instead of an empty list.
                if (itemGroup.size() <= 0) {
                    updateError("未查询到相关信息", true);
                    return;
                }
                items.clear();
                items.addAll(itemGroup.getItems());
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any error during the conversion replaces the list with the formatting-error
                // message.
                updateError("数据格式化异常", true);
            }
        });
    }

    /**
     * Taken when the page is constructed, one value per instance.
     */
    protected int requestGuid = XConnectionManager.getInstance().generateClassGuid();

    @Override
    public void onDestroyActivity() {
        // Cancels requests held under this page's guid before the base class handles the destroy.
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
        super.onDestroyActivity();
    }

    /**
     * Receives the tapped item and its adapter position.
     */
    protected abstract void onSelected(BaseItem item, int position);

    public static class RequestBean {
        public String hostUrl;
        public String token;

        public RequestBean(String hostUrl, String token) {
            this.hostUrl = hostUrl;
            this.token = token;
        }

        /**
         * Both the host URL and the token must be non-null and non-empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(hostUrl) && !TextUtils.isEmpty(token);
        }
    }
}
