/*
 * Builds the form model for one template from a JSON node: a header item holding the template
 * code, name, update function and saved data, plus one typed input item for each recognised entry
 * of the "nodes" array. Each child's "inputtype" text picks an input type constant, which chooses
 * the item class and its type-specific defaults. Shared attributes are then applied in a fixed
 * order: default value, saved value, hidden, lock, format, reference, formula, required, highlight
 * and range limits. A divider item is only made when needDivider is called later, and the getters
 * hand the header, items and GUID to callers such as InputGroup.
 */
package com.welritor.xsupport.ui.input.core;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.input.model.CheckboxInputItem;
import com.welritor.xsupport.ui.input.model.DataSourceInputItem;
import com.welritor.xsupport.ui.input.model.DateInputItem;
import com.welritor.xsupport.ui.input.model.DateTimeInputItem;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.model.LookupInputItem;
import com.welritor.xsupport.ui.input.model.NumberInputItem;
import com.welritor.xsupport.ui.input.model.NumberUnitInputItem;
import com.welritor.xsupport.ui.input.model.RangeInputItem;
import com.welritor.xsupport.ui.input.model.TimeInputItem;
import com.welritor.xsupport.ui.input.model.ValueInputItem;

import java.util.ArrayList;
import java.util.List;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DIVIDER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_DECIMAL;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_SINGLE;

public class InputNode {

    /**
     * Position of this template among its siblings; it decides which header starts expanded and
     * names the divider item.
     */
    protected final int index;
    protected HeaderInputItem headerInputItem;
    protected InputItem dividerItem;
    /**
     * Holds only children whose type was recognised, in the order they appear in "nodes".
     */
    protected List<InputItem> inputItems = new ArrayList<>();
    protected String templateCode;
    protected String templateName;
    /**
     * Stays null unless the node has a "data" object containing "GUID"; InputGroup relies on this
     * value being empty to keep looking.
     */
    private String templateGuid;

    public InputNode(int index, JsonNode node) {
        this.index = index;
        templateCode = node.get("code").asText();
        templateName = node.get("name").asText();
        headerInputItem = new HeaderInputItem(templateCode);
        headerInputItem.setName(templateName);
        // Only the first template (index 0) starts expanded; every other header starts collapsed.
        headerInputItem.setExpanded(index == 0);
        headerInputItem.setUpdateFunc(node.get("updateFunc").asText());
        headerInputItem.setUpdateParams(node.get("updateParams").asText());
        if (node.has("data")) {
            JsonNode data = node.get("data");
            headerInputItem.setData(data);
            if (data.has("GUID")) {
                // asText("") gives an empty string when GUID is a JSON null.
                this.templateGuid = data.get("GUID").asText("");
            }
        }

        // Saved values for prefilling items are looked up here by item key; the null check below
        // covers a header without data.
        JsonNode data = headerInputItem.getData();

        if (node.has("nodes")) {
            JsonNode nodes = node.get("nodes");
            if (nodes.isArray() && nodes.size() > 0) {
                // Set as soon as the array is non-empty, even if every child later turns out to
                // have an unknown type and no item is added.
                headerInputItem.setNeedExpand(true);
                for (JsonNode child : nodes) {
                    InputItem inputItem;
                    String key = child.get("key").asText();
                    String name = child.get("caption").asText();//标题文字
                    String inputTypeString = child.get("inputtype").asText();
                    // map the input type name to its item type code
                    int inputType = -1;
                    // Matching is exact and case-sensitive: "TEXT" gives a single-line field and
                    // "TEXT_MULTILINE" a multi-line one, while the lowercase names "height",
                    // "weight" and "glu" all share the number-with-unit type.
                    if (TextUtils.equals(inputTypeString, "TEXT")) {
                        inputType = INPUT_TYPE_VALUE_SINGLE;
                    } else if (TextUtils.equals(inputTypeString, "TEXT_MULTILINE")) {
                        inputType = INPUT_TYPE_VALUE;
                    } else if (TextUtils.equals(inputTypeString, "INT")) {
                        inputType = INPUT_TYPE_VALUE_NUMBER;
                    } else if (TextUtils.equals(inputTypeString, "height") ||
                            TextUtils.equals(inputTypeString, "weight") ||
                            TextUtils.equals(inputTypeString, "glu")
                            ) {
                        inputType = INPUT_TYPE_VALUE_NUMBER_UNIT;
                    } else if (TextUtils.equals(inputTypeString, "DECIMAL")) {
                        inputType = INPUT_TYPE_VALUE_DECIMAL;
                    } else if (TextUtils.equals(inputTypeString, "DATE")) {
                        inputType = INPUT_TYPE_DATE;
                    } else if (TextUtils.equals(inputTypeString, "LOOKUP")) {
                        inputType = INPUT_TYPE_LOOKUP;
                    } else if (TextUtils.equals(inputTypeString, "BOOL")) {
                        inputType = INPUT_TYPE_CHECKBOX;
                    } else if (TextUtils.equals(inputTypeString, "TIME")) {
                        inputType = INPUT_TYPE_TIME;
                    } else if (TextUtils.equals(inputTypeString, "DATETIME")) {
                        inputType = INPUT_TYPE_DATE_TIME;
                    } else if (TextUtils.equals(inputTypeString, "MLOOKUP")) {
                        inputType = INPUT_TYPE_MULTIPLE_LOOKUP;
                    } else if (TextUtils.equals(inputTypeString, "DATASOURCE")) {
                        inputType = INPUT_TYPE_DATA_SOURCE;
                    }


                    // Each case builds the item class for its type; the attributes common to all
                    // items are applied after the switch.
                    switch (inputType) {
                        case INPUT_TYPE_VALUE_SINGLE: {
                            inputItem = new ValueInputItem(key, INPUT_TYPE_VALUE_SINGLE);
                        }
                        break;
                        case INPUT_TYPE_VALUE: {
                            inputItem = new ValueInputItem(key, INPUT_TYPE_VALUE);
                        }
                        break;
                        case INPUT_TYPE_VALUE_NUMBER: {
                            NumberInputItem numberInputItem = new NumberInputItem(key);
                            // INT and DECIMAL both use NumberInputItem and differ only in the
                            // scale given: 0 here and 1 in the DECIMAL case.
                            numberInputItem.setScale(0);
                            inputItem = numberInputItem;
                        }
                        break;
                        case INPUT_TYPE_VALUE_NUMBER_UNIT: {
                            NumberUnitInputItem unitInputItem = new NumberUnitInputItem(key);
                            inputItem = unitInputItem;
                            // Unit, limits and default are chosen by the child's key, not by its
                            // input type text, so a child with inputtype "height" but key "h" gets
                            // none of these settings.
                            if (TextUtils.equals(key, "weight")) {
                                unitInputItem.setUnit("kg");
                                unitInputItem.setMin("1");
                                unitInputItem.setMax("200");
                                unitInputItem.setDefaultNum(130f);
                            } else if (TextUtils.equals(key, "height")) {
                                unitInputItem.setUnit("cm");
                                unitInputItem.setMin("30");
                                unitInputItem.setMax("300");
                                unitInputItem.setDefaultNum(170f);
                            } else if (TextUtils.equals(key, "glu")) {
                                unitInputItem.setUnit("mmol/L");
                                // Of the three measurements, only glu sets a scale, matching its
                                // one-decimal limits of 2.0 to 15.0.
                                unitInputItem.setScale(1);
                                unitInputItem.setMin("2.0");
                                unitInputItem.setMax("15.0");
                                unitInputItem.setDefaultNum(5.0f);
                            }

                        }
                        break;
                        case INPUT_TYPE_VALUE_DECIMAL: {
                            NumberInputItem numberInputItem = new NumberInputItem(key);
                            numberInputItem.setScale(1);
                            inputItem = numberInputItem;
                        }
                        break;
                        case INPUT_TYPE_DATE: {
                            inputItem = new DateInputItem(key);
                        }
                        break;
                        case INPUT_TYPE_TIME: {
                            inputItem = new TimeInputItem(key);
                        }
                        break;
                        case INPUT_TYPE_DATE_TIME: {
                            inputItem = new DateTimeInputItem(key);
                        }
                        break;
                        case INPUT_TYPE_CHECKBOX: {
                            // Captions are set only when CombinValue exists; its whole text goes
                            // to setCaptions.
                            CheckboxInputItem checkboxInputItem = new CheckboxInputItem(key);
                            inputItem = checkboxInputItem;
                            if (child.has("CombinValue"))//格式：选中值,未选中值
                            {
                                String value = child.get("CombinValue").asText();
                                checkboxInputItem.setCaptions(value);
                            }
                        }
                        break;
                        case INPUT_TYPE_DATA_SOURCE: {
                            DataSourceInputItem dataSourceInputItem = new DataSourceInputItem(key);
                            inputItem = dataSourceInputItem;
                            if (child.has("HANDLER")) {
                                dataSourceInputItem.setHandlerName(child.get("HANDLER").asText(""));
                            }
                            // Checked after HANDLER is read, so an empty HANDLER value also ends
                            // up with the handler name "handle".
                            if (TextUtils.isEmpty(dataSourceInputItem.getHandlerName())) {
                                //默认回调
                                dataSourceInputItem.setHandlerName("handle");
                            }
                            if (child.has("QUERYTYPE")) {
                                dataSourceInputItem.setQueryType(child.get("QUERYTYPE").asText(""));
                            }
                            if (child.has("CALLBACK")) {
                                dataSourceInputItem.setCallBackKeys(child.get("CALLBACK").asText(""));
                            }
                        }
                        break;
                        // Single and multiple lookup share one class and are told apart by the
                        // inputType passed in; both take their lookup source from CombinValue.
                        case INPUT_TYPE_LOOKUP:
                        case INPUT_TYPE_MULTIPLE_LOOKUP: {
                            LookupInputItem lookupInputItem = new LookupInputItem(key, inputType);
                            inputItem = lookupInputItem;
                            lookupInputItem.setLookupSource(child.get("CombinValue").asText());
                        }
                        break;
                        default: {
                            inputItem = null;
                        }
                        break;
                    }

                    // Skipped children add nothing to inputItems.
                    if (inputItem != null) {
                        if (child.has("DefaultInputValue")) {
                            inputItem.setDefaultValue(child.get("DefaultInputValue").asText());
                        }
                        // A saved value is used only when non-empty: with data {"weight":"65"} the
                        // weight item gets "65", while "" leaves it unchanged.
                        if (data != null && data.has(inputItem.getKey())) {
                            String value = data.get(inputItem.getKey()).asText();
                            if (!TextUtils.isEmpty(value)) {
                                inputItem.setValue(value);
                            }
                        }
                        if (child.has("hidden")) {
                            // Any value other than "0" hides the item, so "1" or "true" both hide
                            // it.
                            inputItem.setHidden(!TextUtils.equals(child.get("hidden").asText(), "0"));
                        }
                        if (child.has("FORMAT")) {
                            inputItem.setFormat(child.get("FORMAT").asText());
                        }
                        if (child.has("ISLOCK")) {
                            // Only ISLOCK "1" disables the item; any other value leaves it
                            // enabled.
                            inputItem.setEnable(!TextUtils.equals("1", child.get("ISLOCK").asText()));
                        }
                        if (child.has("REFERENCE")) {
                            inputItem.setReferenceKeys(child.get("REFERENCE").asText());
                        }
                        if (child.has("FORMULA")) {
                            inputItem.setRelationFormulas(child.get("FORMULA").asText());
                        }
                        if (child.has("IsMust")) {
                            // Required only when IsMust is exactly "1"; a JSON null reads as "0"
                            // and gives false.
                            inputItem.setMust(TextUtils.equals("1", child.get("IsMust").asText("0")));
                        }
                        if (child.has("HIGHTLIGHT")) {
                            // Highlight uses the same rule as IsMust: only "1" turns it on.
                            inputItem.setHeightLight(TextUtils.equals("1", child.get("HIGHTLIGHT").asText("0")));
                        }
                        // Applied after the type-specific setup, so a numeric MinValue or MaxValue
                        // replaces a limit set above; a value that fails MatchesHelper.isNum is
                        // ignored and the earlier limit stays.
                        if (inputItem instanceof RangeInputItem) {
                            RangeInputItem rangeItem = (RangeInputItem) inputItem;
                            if (child.has("MinValue")) {
                                String min = child.get("MinValue").asText();
                                if (MatchesHelper.isNum(min)) {
                                    rangeItem.setMin(min);
                                }
                            }
                            if (child.has("MaxValue")) {
                                String max = child.get("MaxValue").asText();
                                if (MatchesHelper.isNum(max)) {
                                    rangeItem.setMax(max);
                                }
                            }
                        }
                        inputItem.setName(name);
                        // Ties each item to its template through the template code, the same code
                        // used for the header.
                        inputItem.setHeaderKey(templateCode);
                        inputItems.add(inputItem);
                    }

                }

            } else {
                // A "nodes" value that is empty or not an array leaves the header not expandable.
                headerInputItem.setNeedExpand(false);
            }
        } else {
            // With no "nodes", the header is marked not expandable only when "childTemplate"
            // exists; otherwise needExpand is not set here.
            if (node.has("childTemplate")) {
                headerInputItem.setNeedExpand(false);
            }
        }
    }

    public List<InputItem> getInputItems() {
        return inputItems;
    }

    public void filterInput(String key) {

    }

    public HeaderInputItem getHeaderInputItem() {
        return headerInputItem;
    }

    /**
     * The key is built from index, e.g. index 2 gives "divider2"; after this call hasDivider
     * returns true, and calling it again replaces the item.
     */
    public void needDivider() {
        dividerItem = new InputItem("divider" + index, INPUT_TYPE_DIVIDER);
    }

    public boolean hasDivider() {
        return dividerItem != null;
    }

    public boolean needHeader() {
        return true;
    }

    public InputItem getDividerItem() {
        return dividerItem;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateGuid() {
        return templateGuid;
    }
}
