/*
 * Stand-in for the ERP library's servers (not available): the message centre (CloudBaseFacade, RCP):
 * the signed-in operator's messages, newest first and paged, marking one read, and the count of unread
 * ones the library polls for. The messages come from seed-messages.json.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.rcp.DataTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.welritor.stub.erp.ErpStore.text;

class MessageFacade {
    private static final int PAGE_SIZE = 4;

    static void register(ErpServer server) {
        server.rcp("CloudBaseFacade", "Message.LoadNowMessages", MessageFacade::messages);
        server.rcp("CloudBaseFacade", "MarkMessageReaded", MessageFacade::markRead);
        server.rcp("CloudBaseFacade", "GetSendMessageCount", MessageFacade::unreadCount);
    }

    private static List<ObjectNode> own(ErpCall call) throws ErpFail {
        List<ObjectNode> messages = new ArrayList<>(call.store.where("messages", "TOOPERATOR", text(call.session(), "OPERATORGUID")));
        messages.sort((first, second) -> text(second, "SENDTIME").compareTo(text(first, "SENDTIME")));
        return messages;
    }

    /**
     * One page (the argument, from 1) of the operator's messages; HASNEXTPAGE "1" while more follow.
     */
    private static Object messages(ErpCall call) throws ErpFail {
        List<ObjectNode> messages = own(call);
        int page = Math.max(Integer.parseInt(call.argText().isEmpty() ? "1" : call.argText()), 1);
        List<ObjectNode> rows = messages.subList(Math.min((page - 1) * PAGE_SIZE, messages.size()), Math.min(page * PAGE_SIZE, messages.size()));
        DataTable table = RcpReply.table("MESSAGES", rows, "GUID", "SENDTIME", "MSGCONTENT", "FROMNAME", "TONAME", "MSGTYPE",
                "MSGTYPENAME", "ISREADED", "MSGINFO");
        table.dataTypes.set(1, "DateTime");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int row = 0; row < table.getRowCount(); row++) {
            try {
                table.getRow(row).setValue("SENDTIME", format.parse(text(rows.get(row), "SENDTIME")));
            } catch (ParseException e) {
                throw new ErpFail("消息时间格式错误：" + text(rows.get(row), "SENDTIME"));
            }
            table.getRow(row).state = 2;
        }
        table.extendedProperties.put("HASNEXTPAGE", page * PAGE_SIZE < messages.size() ? "1" : "0");
        return table;
    }

    private static Object markRead(ErpCall call) throws ErpFail {
        for (ObjectNode message : own(call)) {
            if (text(message, "GUID").equalsIgnoreCase(call.argText())) {
                message.put("ISREADED", "1");
                return "";
            }
        }
        throw new ErpFail("消息不存在：" + call.argText());
    }

    private static Object unreadCount(ErpCall call) throws ErpFail {
        return String.valueOf(own(call).stream().filter(message -> !"1".equals(text(message, "ISREADED"))).count());
    }
}
