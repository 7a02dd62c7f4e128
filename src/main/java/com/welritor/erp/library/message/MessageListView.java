/*
 * Table widget listing the messages the server returns to MessageAsync.getMessageList. bindData
 * requests the list, stores the DataTable and calls refreshView. When rows exist, refreshView
 * sends a receipt for all their GUIDs and rebuilds the table: each message gets one row with a 查看
 * button followed by time, sender and content cells, and a thin grey line separates the rows.
 * Tapping a button passes the whole table and that row's index to the listener from
 * setOnMsgListViewListener. A null or empty table just clears the view.
 */
package com.welritor.erp.library.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.rcp.DataTable;

import java.util.Date;

public class MessageListView extends TableLayout {

    private OnMsgListViewListener listener;
    /**
     * The last table delivered by bindData; refreshView and the button clicks read it.
     */
    private DataTable messages;

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData() {
        MessageAsync msgAsync = new MessageAsync();
        msgAsync.getMessageList(getContext(), new MessageAsync.OnGetMessageListListener() {

            @Override
            public void setOnGetMessageCallback(DataTable table) {
                messages = table;
                refreshView();
            }
        });

    }

    public void refreshView(){
        // The receipt is sent on every refresh that has rows, not only on the first load.
        if (messages != null && messages.getDataRows().getCount() > 0) {
            MessageAsync.confirmReciveMessage(getContext(),messages);
            removeAllViews();

            int rowCount = messages.getDataRows().getCount();
            // Column keys in display order; the value under index 0 must be a Date because it is
            // cast below.
            String[] cols = new String[]{"CREATETIME", "SENDNAME","MSGCONTENT"};
            int colCount = cols.length;
            TableLayout.LayoutParams allRowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            // A single params object is shared by every cell, and its right margin of 4 spaces the
            // cells apart.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
            TextView cellView;
            layoutParams.rightMargin = 4;
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                // A line goes before every row except the first, so n rows get n-1 lines, each one
                // pixel high.
                if (rowIndex != 0) {
                    // 按行添加分隔线
                    View view = new View(getContext());
                    view.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    addView(view, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 1));
                }
                TableRow row = new TableRow(getContext());
                //设置单元格距离
                row.setPadding(4, 4, 4, 4);
                TextView mBtn = new TextView(getContext());
                mBtn.setBackgroundColor(Color.parseColor("#FFFF99"));
                mBtn.setTextSize(14);
                // The row index is stored as the button's view id, and onClick reads it back as
                // the position.
                mBtn.setId(rowIndex);
                mBtn.setTextAppearance(getContext(), 1);
                mBtn.setPadding(8, 4, 8, 4);
                mBtn.setText("查看");
                mBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setOnMsgListViewListener must have been called before any button is
                        // tapped.
                        listener.setOnItemClickListener(messages, v.getId());
                    }
                });
                row.addView(mBtn);
                for (int columnIndex = 0; columnIndex < colCount; columnIndex++) {
                    cellView = new TextView(this.getContext());

                    cellView.setSingleLine(true);
                    cellView.setEllipsize(TextUtils.TruncateAt.END);
                    cellView.setTextSize(14);
                    cellView.setTextAppearance(getContext(), 0);
                    cellView.setPadding(8, 4, 8, 4);

                    String key = cols[columnIndex];
                    Object dataObject = messages.getDataRows().getRow(rowIndex).getValue(key);
                    String text = "";
                    if (columnIndex == 0) {
                        Date time = (Date) dataObject;
                        // The time pattern ends with a space, which appears in the cell.
                        text = FormatUtil.DateFormatToString(time, "yyyy-MM-dd HH:mm:ss ");
                    } else {
                        text = dataObject == null ? "" : dataObject.toString();
                        // 截取过长文本，放在一个单元格之内显示
                        if (text.length() > 50) {
                            // Text over 50 characters keeps the first 50 and adds "...", so 60
                            // characters display as 53.
                            text = text.substring(0, 50) + "...";
                        }
                    }
                    cellView.setText(text);

                    row.addView(cellView, layoutParams);
                    row.setPadding(8, 4, 8, 4);
                }
                addView(row, allRowLayoutParams);
            }
        }else{
            // An empty or null result still clears rows from an earlier load.
            removeAllViews();
        }
    }

    public void setOnMsgListViewListener(OnMsgListViewListener listener){
        this.listener = listener;
    }

    public interface OnMsgListViewListener
    {
        void setOnItemClickListener(DataTable data,int position);
    }
}
