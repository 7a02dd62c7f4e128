/*
 * Runs message queries against the ERP server off the UI thread and hands each outcome back on the
 * UI thread through AsyncTask's onPostExecute. Each entry point builds a task and executes it with
 * a query name and argument. The task's doInBackground passes them to the static request helper,
 * which returns a success flag and the reply or error text. The outcome then goes to one place: a
 * DataTable to a list listener, a positive count to a count listener, or text to a reply listener
 * held in a ReplyCallbackHolder. Read confirmations and receipts are sent with no callback.
 */
package com.welritor.erp.library.message;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.http.HttpUtil;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.RcpClient;

import java.util.HashMap;

public class MessageAsync {

    public MessageAsync() {
    }

    /**
     * Sends a message query with its argument to the ERP server's base facade, with the ERP session's token; on
     * a task's background thread. Gives whether the server answered without error, and its reply or error text.
     */
    static Pair<Boolean, Object> request(String queryType, Object argument) {
        RcpClient client = new RcpClient(HttpUtil.getRequestUrlFromCookie("facade_app"));
        Object result = client.invoke("CloudBaseFacade", FacadeToken.getInstance().getAuthToken("facade_app"), queryType, argument);
        return new Pair<>(!client.hasError, client.hasError ? client.errorMessage : result);
    }

    /**
     * The listener fires only when the server answers without error and the count is above zero;
     * otherwise nothing is reported.
     */
    public void getSendMessageCount(Context context,OnGetFromServerMsgCountListener countListener) {
        SendMessageCountTask task = new SendMessageCountTask(context,countListener);
        // The query name and the argument "1" arrive in requestCount as objects[0] and objects[1].
        task.execute("GetSendMessageCount", "1");
    }

    /**
     * The listener is called on every completion, with a null table when the server answered with
     * an error.
     */
    public void getMessageList(Context context,OnGetMessageListListener messageListListener) {
        MessageListTask task = new MessageListTask(context,messageListListener);
        task.execute("GetApprovalMessage", "1");

    }

    /** 回复审批消息 */
    public static void replyMessage(Context context,String messageGuid,String content,final OnAsyncReplyMessageListener callback){
        // The server gets a map with the message GUID and the reply text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("GUID", messageGuid);
        params.put("CONTENT",content);
        MessageRequestTask task = new MessageRequestTask(context, MessageRequestTask.REQUEST_REPLY);
        // The holder is created lazily by the task, and the listener must be stored in it before
        // execute so that deliverResult finds it after the request.
        ReplyCallbackHolder callbackHolder = task.getCallbackHolder();
        callbackHolder.listener = callback;
        task.execute("ReplyMessage", params);
    }

    /** 确认发送到本机的消息 */
    public static void confirmReciveMessage(Context context,DataTable data){
        // Joins every row's GUID with commas, so rows A, B and C give "A,B,C"; the comma is
        // skipped after the last row, and a table with no rows sends an empty string.
        StringBuilder sb = new StringBuilder();
            int count = data.getDataRows().getCount();
            for (int i =0;i<count;i++){
                sb.append(data.getDataRows().getRow(i).getValue("GUID"));
                if(i< count-1){
                    sb.append(",");
                }
            }
            // Sent as a receipt; deliverResult ignores the outcome for this request type.
            MessageRequestTask task = new MessageRequestTask(context,MessageRequestTask.REQUEST_SENDCONFIRM);
            task.execute("ConfirmSendMessage", sb.toString());
    }

    /** 确认已读的消息 */
    public static void confirmReadMessage(Context context,String messageGuid){
        // deliverResult ignores the outcome, so success or failure of the confirmation is not
        // reported.
        MessageRequestTask task = new MessageRequestTask(context,MessageRequestTask.REQUEST_READCONFIRM);
        task.execute("ConfirmReadMessage", messageGuid);
    }

    /**
     * Carries the reply listener from the caller into a task already built; only REQUEST_REPLY
     * tasks read it.
     */
    static class ReplyCallbackHolder {
        public OnAsyncReplyMessageListener listener;
    }

    /**
     * One task class serves receipts, read confirmations and replies; requestType only selects
     * what deliverResult does with the outcome, while the query itself is chosen by the name
     * passed to execute.
     */
    static class MessageRequestTask extends AsyncTask<Object, Object, Pair<Boolean, Object>> {

        static final int REQUEST_READCONFIRM = 1;
        /** 发送到本机的消息确认，即回执 */
        static final int REQUEST_SENDCONFIRM = 0;

        static final int REQUEST_REPLY = 2;

        private Context context;
        private int requestType;
        private ReplyCallbackHolder callbackHolder;

        public MessageRequestTask(Context context, int requestType) {
            this.context = context;
            this.requestType = requestType;
        }

        /**
         * Returns the same holder on every call after the first, so the caller and deliverResult
         * share one instance.
         */
        public ReplyCallbackHolder getCallbackHolder() {
            if (callbackHolder != null) {
                return callbackHolder;
            }
            callbackHolder = new ReplyCallbackHolder();
            return callbackHolder;
        }

        @Override
        protected Pair<Boolean, Object> doInBackground(Object[] objects) {
            return runRequest(objects);
        }

        /**
         * Sends the query (first argument) with its argument (second).
         */
        protected Pair<Boolean, Object> runRequest(Object[] objects) {
            return request((String) objects[0], objects[1]);
        }

        @Override
        protected void onPostExecute(Pair<Boolean,Object> result) {
            deliverResult(result);
        }

        /**
         * Only replies notify anyone. result.second holds the reply on success and the error text
         * on failure, and both reach the listener as plain text, with an empty string for a null
         * value.
         */
        protected void deliverResult( Pair<Boolean,Object> result) {
            switch (requestType){
                case REQUEST_REPLY:{
                    if (callbackHolder != null && callbackHolder.listener != null) {
                        Object resultObj = result.second;
                        String msg = resultObj==null?"":resultObj.toString();
                        callbackHolder.listener.setOnReplyMsgReturn(msg);
                    }
                    break;
                }
                case REQUEST_SENDCONFIRM:
                case REQUEST_READCONFIRM:
                    break;
            }
        }
    }

    /**
     * Inner, non-static task, so it can only be created through a MessageAsync instance, as
     * getMessageList does.
     */
    class MessageListTask extends AsyncTask<String, Void, DataTable> {

        private Context context;
        private OnGetMessageListListener messageListListener;

        public MessageListTask(Context context,OnGetMessageListListener messageListListener) {
            this.context = context;
            this.messageListListener = messageListListener;
        }

        @Override
        protected DataTable doInBackground(String[] objects) {
            return requestMessages(objects);
        }

        /**
         * The messages the server lists for the query (first argument) and its argument (second), or null when
         * it answered with an error.
         */
        protected DataTable requestMessages(String[] objects) {
            Pair<Boolean, Object> result = request(objects[0], objects[1]);
            // On success the reply object is cast straight to DataTable.
            return result.first ? (DataTable) result.second : null;
        }

        @Override
        protected void onPostExecute(DataTable dataTable) {
            deliverMessages(dataTable);
        }

        protected void deliverMessages(DataTable dataTable) {
            messageListListener.setOnGetMessageCallback(dataTable);
        }
    }

    /**
     * Inner task created by getSendMessageCount; its result travels from requestCount through
     * onPostExecute to deliverCount.
     */
    class SendMessageCountTask extends AsyncTask<String, Void, Integer> {

        private Context context;
        private OnGetFromServerMsgCountListener countListener;

        public SendMessageCountTask(Context context,OnGetFromServerMsgCountListener countListener) {
            this.context = context;
            this.countListener = countListener;
        }

        @Override
        protected Integer doInBackground(String[] objects) {
            return requestCount(objects);
        }

        /**
         * The count of messages the server has sent to this device (its text reply to the query), or null when
         * it answered with an error.
         */
        protected Integer requestCount(String[] objects) {
            Pair<Boolean, Object> result = request(objects[0], objects[1]);
            // The reply's text form is parsed as a base-10 integer, so a reply of "3" gives 3.
            return result.first ? Integer.valueOf(result.second.toString()) : null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            deliverCount(integer);
        }

        protected void deliverCount(Integer integer) {
            // Null, meaning a failed request, and counts of zero or below are dropped, so the
            // listener only ever sees one or more.
            if (integer != null && integer > 0) {
                countListener.setOnGetFromMessageCountCallback(integer);
            }
        }
    }

    /**
     * Called on the UI thread with a count of at least one.
     */
    public interface OnGetFromServerMsgCountListener{
        /** 从服务器获取消息数量后回掉*/
        void setOnGetFromMessageCountCallback(Integer count);
    }

    /**
     * Called on the UI thread; the table is null when the request failed.
     */
    public interface OnGetMessageListListener{
        /** 从服务器获取消息列表后回掉*/
        void setOnGetMessageCallback(DataTable dataTable);
    }

    /**
     * Receives the server's reply or error text, or an empty string.
     */
    public interface OnAsyncReplyMessageListener{
        /** 回复消息后返回结果回掉*/
        void setOnReplyMsgReturn(String message);
    }
}
