/*
 * Shows a list of MessageItem entries as a four-column RecyclerView grid. Each entry is rendered
 * by ChatAttachViewBinder, and item clicks go to an optional ChatAttachButtonDelegate. The items
 * list is created once and shared with the adapter. setValue replaces its contents in place and
 * then tells the adapter to refresh, so the adapter never needs to be rebuilt.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.message.MessageItem;
import com.welritor.libtim.ui.binder.ChatAttachViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class ChatAttachLayout extends FrameLayout {

    /**
     * The adapter keeps this same list, which is why setValue mutates it rather than assigning a
     * new one.
     */
    private final List<MessageItem> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private ChatAttachAdapter adapter;

    private ChatAttachButtonDelegate delegate;

    public ChatAttachLayout(Context context) {
        super(context);
        setupViews(context);
    }

    public ChatAttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ChatAttachLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        recyclerView = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // Every position takes one of the 4 spans, so items wrap four per row; for example, 6
        // items fill one row of 4 and a second row of 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        adapter = new ChatAttachAdapter(items);
        adapter.register(MessageItem.class, new ChatAttachViewBinder(new ChatAttachViewBinder.Delegate() {
            @Override
            public void onItemClick(MessageItem value) {
                // The delegate is read at click time, so setChatAttachButtonDelegate may be called
                // after setup; clicks made while it is null are ignored.
                if (delegate != null) {
                    delegate.onItemClick(value);
                }
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty list clears the grid. Otherwise the elements are copied into items, so later
     * changes to the caller's list are not shown until setValue is called again.
     */
    public void setValue(List<MessageItem> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setChatAttachButtonDelegate(ChatAttachButtonDelegate delegate) {
        this.delegate = delegate;
    }

    public interface ChatAttachButtonDelegate {
        void onItemClick(MessageItem value);
    }

    /**
     * A plain subclass that passes the shared list to MultiTypeAdapter, where the binder is
     * registered.
     */
    class ChatAttachAdapter extends MultiTypeAdapter {

        public ChatAttachAdapter(List items) {
            super(items);
        }
    }
}
