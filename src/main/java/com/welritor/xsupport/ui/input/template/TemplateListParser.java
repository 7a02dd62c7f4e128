/*
 * Turns the "templates" JSON array into a TemplateList, passing each Template its index and giving
 * every one but the last a divider.
 */
package com.welritor.xsupport.ui.input.template;

import com.fasterxml.jackson.databind.JsonNode;

public class TemplateListParser {

    public static TemplateList parse(JsonNode data) {
        TemplateList templateList = new TemplateList();

        JsonNode list = data.get("templates");

        for (int i = 0; i < list.size(); i++) {
            JsonNode node = list.get(i);

            Template template = new Template(i, node);

            // With three nodes, indices 0 and 1 get dividers.
            if (i < list.size() - 1) {
                template.addDivider();
            }

            templateList.add(template);
        }

        return templateList;
    }

}
