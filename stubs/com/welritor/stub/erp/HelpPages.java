/*
 * Stand-in for the ERP library's servers (not available): the help pages a caller opens in a web
 * screen (HelpActivity, the example's WebActivity), GET <erp.server.url>/help/<NAME>, written as HTML
 * from the seed's helpPages rows {NAME, TITLE, PARAGRAPHS}.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import static com.welritor.stub.erp.ErpStore.text;

class HelpPages {
    private HelpPages() {
    }

    static void register(ErpServer server) {
        for (ObjectNode page : server.store().rows("helpPages")) {
            server.form(text(page, "NAME"), "", call -> html(page));
        }
    }

    private static String html(ObjectNode page) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(text(page, "TITLE"))).append("</title></head><body><h1>")
                .append(escape(text(page, "TITLE"))).append("</h1>");
        for (JsonNode paragraph : page.path("PARAGRAPHS")) {
            html.append("<p>").append(escape(paragraph.asText())).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
