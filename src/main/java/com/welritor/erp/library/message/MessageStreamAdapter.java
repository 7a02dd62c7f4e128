/*
 * List adapter that renders RmMessage cards on top of StreamAdapter. Data positions are drawn by
 * getViewForData and status positions by getViewForStreamLoading. A data card is filled from the
 * message bundle with the formatted time, the read state, content prefixed by the tinted sender,
 * the type name and an optional config line. A status row shows a spinner with loading text, or
 * the stream's error without the spinner. bindData only swaps the list reference and does not
 * notify the adapter.
 */
package com.welritor.erp.library.message;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.loader.StreamAdapter;
import com.welritor.erp.library.model.RmMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageStreamAdapter extends StreamAdapter {
    private Context context;
    /**
     * Starts empty and is replaced by bindData; a null list counts as zero items.
     */
    private List<RmMessage> data = new ArrayList<>();
    private Resources resources;

    public MessageStreamAdapter(final Context context, final OnStreamLoaderListener listener) {
        this.context = context;
        this.resources = context.getResources();
        setOnStreamLoaderListener(listener);
    }

    public void bindData(List<RmMessage> data) {
        this.data = data;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask per position whether an item is enabled.
        return false;
    }

    @Override
    protected int getDataItemViewType(int i) {
        // Every data row uses view type 1, and getItem and isNormalEnable test for 1 to tell data
        // rows from others.
        return 1;
    }

    @Override
    protected int getDataItemViewTypeCount() {
        return 1;
    }

    @Override
    protected boolean isNormalEnable(int i) {
        return getItemViewType(i) == 1;
    }

    @Override
    public RmMessage getItem(int i) {
        if (getItemViewType(i) == 1) {
            // The position is used directly as the index into the data list.
            return data.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public int getDataItemsCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    protected View getViewForStreamLoading(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A recycled status row is reused; otherwise a new one is inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_stream_status, viewGroup, false);
        }
        // On error the spinner is hidden and the error text shown, falling back to 加载异常 when that
        // text is empty.
        if (streamHasError()) {
            view.findViewById(android.R.id.progress).setVisibility(View.GONE);
            String error = streamError();
            ((TextView) view.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(error) ? "加载异常" : error);
        } else {
            view.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(android.R.id.text1)).setText("加载中...");
        }
        return view;
    }

    @Override
    protected View getViewForData(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lib_list_item_message_card, viewGroup, false);
        }
        // The holder is cached in the view's tag, so a recycled card skips the findViewById
        // lookups.
        MessageItemFactory.ViewHolder viewHolder = MessageItemFactory.bindViewHolder(view);
        Bundle message = data.get(i).getValue();
        long time = message.getLong("time");
        viewHolder.timeView.setText(RmMessageFactory.formatMessageTime(time));
        String state = message.getString("state");
        // Only state "1" shows as read; any other value, including a missing one, shows unread.
        if (TextUtils.equals("1", state)) {
            viewHolder.stateView.setText("已读");
        } else {
            viewHolder.stateView.setText("未读");
        }
        // The sender becomes "@name" plus two spaces. The tint span covers just that prefix, so a
        // sender "ab" gives "@ab  " and a span from index 0 to 5.
        String sourceName = "@" + message.getString("from") + "  ";
        String contentText = message.getString("content");
        SpannableString contentSpan = new SpannableString(sourceName + contentText);

        contentSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.body_text_2)), 0, sourceName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.contentView.setText(contentSpan);
        String typeText = message.getString("typename");
        viewHolder.typeView.setText(typeText);
        String configText = RmMessageFactory.formatMessageConfigName(message.getString("config"));
        // When the formatted config is empty, the config line is cleared and removed from the
        // layout.
        if (TextUtils.isEmpty(configText)) {
            viewHolder.configView.setText("");
            viewHolder.configView.setVisibility(View.GONE);
        } else {
            viewHolder.configView.setText(configText);
            viewHolder.configView.setVisibility(View.VISIBLE);
        }
        // The extra button is hidden on every data card.
        viewHolder.extraView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class MessageItemFactory {
        /**
         * Builds the holder on the first bind of a view and reuses it on every later bind.
         */
        public static ViewHolder bindViewHolder(View itemView) {
            ViewHolder viewHolder = (ViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.stateView = (TextView) itemView.findViewById(R.id.message_state);
                viewHolder.timeView = (TextView) itemView.findViewById(R.id.message_time);
                viewHolder.typeView = (TextView) itemView.findViewById(R.id.message_type);
                viewHolder.contentView = (TextView) itemView.findViewById(R.id.message_content);
                viewHolder.configView = (TextView) itemView.findViewById(R.id.message_config);
                viewHolder.extraView = itemView.findViewById(R.id.extra_button);
                itemView.setTag(viewHolder);
            }
            return viewHolder;
        }

        public static class ViewHolder {
            public TextView stateView;
            public TextView timeView;
            public TextView typeView;
            public TextView contentView;
            public TextView configView;
            public View extraView;
        }
    }
}
