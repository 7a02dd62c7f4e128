/*
 * Wraps a file message for the chat list, built either from a received message or from a local
 * path. bindView shows the file name as text in the bubble, and a tap on the bubble downloads the
 * file into the downloads directory unless a file of that name is already there. Only element 0 is
 * read, cast to a file element.
 */
package com.welritor.libtim.message;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.util.FileUtils2;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 文件消息内容
 */
public class FileMessageContent extends MessageContent {
    public FileMessageContent(TIMMessage msg) {
        message = msg;
    }

    /**
     * The display name is the text after the last "/": "/sdcard/docs/a.pdf" gives "a.pdf", and a
     * path with no slash is used whole, because lastIndexOf returns -1.
     */
    public FileMessageContent(String filePath) {
        message = new TIMMessage();
        TIMFileElem e = new TIMFileElem();
        e.setPath(filePath);
        e.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(e);

    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        setupBase(viewHolder);
        if (shouldSkip(viewHolder)) {
            return;
        }
        // setupBase runs first, and a skipped holder returns before this cast and before
        // finishBind.
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextView contentView = new TextView(ApplicationLoader.applicationContext);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(2), AndroidUtilities.dp(4), AndroidUtilities.dp(2));
        // Outgoing messages use white text and incoming ones the normal text color, to contrast
        // with each bubble.
        contentView.setTextColor(ApplicationLoader.applicationContext.getResources()
                .getColor(isOutgoing() ?
                        AppResources.ColorRes.white :
                        AppResources.ColorRes.textNormal));
        contentView.setText(elem.getFileName());
        getContainer(viewHolder).addView(contentView);

        finishBind(viewHolder);
    }

    @Override
    public String getSummary() {
        // A summary text from the base class takes priority, and the generic file label is only
        // the fallback.
        String summary = getSummaryText();
        if (summary != null) {
            return summary;
        }
        return ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_file);
    }

    @Override
    public void onBubbleClick() {
        if (message == null) return;
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        String filename = elem.getFileName();
        // Keeps only the last path segment, so "dir/a.pdf" is checked and saved as "a.pdf".
        String[] names = filename.split("/");
        filename = names[names.length - 1];
        // An existing file of that name is never overwritten; the user only sees a toast.
        if (FileUtils2.isFileExist(filename, Environment.DIRECTORY_DOWNLOADS)) {
            Toast.makeText(ApplicationLoader.applicationContext, ApplicationLoader.applicationContext.getString(AppResources.StringRes.save_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The download is asynchronous. Failures are only logged, and success gives no feedback
        // here.
        elem.getToFile(FileUtils2.getDownloadPath(filename), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
