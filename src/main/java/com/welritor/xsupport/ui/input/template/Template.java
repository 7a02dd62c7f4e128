/*
 * Parses one template's JSON node in the constructor. The code, name, update function, update
 * parameters and data object go onto a JsonInput config. Each entry of "nodes" has its inputtype
 * name mapped to a page type code. It then becomes a matching input subclass, is filled from
 * optional keys, and is appended to items. Values saved in the data object are copied onto inputs
 * whose title matches. A divider can be added later with addDivider, and the getters expose the
 * parsed result without parsing again.
 */
package com.welritor.xsupport.ui.input.template;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.CheckedDateInput;
import com.welritor.xsupport.ui.input.item.DateInput;
import com.welritor.xsupport.ui.input.item.ExtraInput;
import com.welritor.xsupport.ui.input.item.FlagInput;
import com.welritor.xsupport.ui.input.item.JsonInput;
import com.welritor.xsupport.ui.input.item.NumberInput;
import com.welritor.xsupport.ui.input.item.PairInput;
import com.welritor.xsupport.ui.input.item.SeparatorInput;
import com.welritor.xsupport.ui.input.item.SimpleInput;
import com.welritor.xsupport.ui.input.item.SpannedInput;
import com.welritor.xsupport.ui.input.item.StringInput;
import com.welritor.xsupport.ui.input.item.TemplateInput;
import com.welritor.xsupport.ui.input.item.ValueSink;
import com.welritor.xsupport.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SELECT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DIVIDER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_HEADER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_DECIMAL;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_SINGLE;

/**
 * One input template built from a JSON node. Template-level values go into config, and each entry
 * of "nodes" becomes an input in items.
 */
public class Template {

    /**
     * Position of the template. In this class it is used only to name the divider.
     */
    protected final int index;

    protected String code;
    protected String name;
    private String guid;

    /**
     * Template-level settings and stored data, returned by getConfig.
     */
    protected JsonInput config;

    /**
     * Inputs in the order of the nodes array. A node with an unknown inputtype leaves no gap.
     */
    protected List<BaseInput> items = new ArrayList<>();

    /**
     * Null until addDivider has run.
     */
    protected BaseInput dividerItem;

    /**
     * All parsing happens here once, so later changes to data are not seen by this template.
     */
    public Template(int index, JsonNode data) {
        this.index = index;

        // code, name, updateFunc and updateParams must all be present in data.
        code = data.get("code").asText();
        // JsonNode.get returns null for a missing key, so a missing code or name fails here with a
        // NullPointerException.
        name = data.get("name").asText();

        // The template code becomes the config key here, and later every input's hint text.
        config = new JsonInput(code);
        config.setName(name);
        // Every template parsed here starts switched on.
        config.setSwitchedOn(true);
        config.setUpdateFunc(data.get("updateFunc").asText());
        config.setUpdateParams(data.get("updateParams").asText());
        if (data.has("data")) {
            JsonNode dataJson = data.get("data");
            // The data object is set on config before the nodes are read, so the stored-value
            // lookups below can find it.
            config.setJson(dataJson);

            // guid stays null unless data.GUID is present.
            if (dataJson.has("GUID")) {
                // asText("") gives "" for a JSON null under GUID, instead of the text "null".
                guid = dataJson.get("GUID").asText("");
            }
        }

        // Existing values are looked up in the json stored on config. The null check further down
        // covers a config without json.
        JsonNode dataJson = config.getJson();

        // Inputs are built only when a "nodes" key exists; otherwise items stays empty.
        if (data.has("nodes")) {
            JsonNode node = data.get("nodes");
            // A non-array or empty "nodes" disables config and adds no items. Without "nodes",
            // only "childTemplate" disables it; otherwise enabled is left unset here.
            if (!node.isArray() || node.size() <= 0) {
                config.setEnabled(false);
            } else {
                config.setEnabled(true);
                // Nodes are handled in array order, and each adds at most one input.
                for (JsonNode item : node) {
                    // Each node needs key, caption and inputtype.
                    String key = item.get("key").asText();
                    String caption = item.get("caption").asText();

                    BaseInput input = null;

                    // A missing inputtype fails here the same way as a missing key or caption.
                    String inputType = item.get("inputtype").asText();

                    // Map the template's input type name to the page type code
                    int iInputType = -1;
                    // Names are compared case-sensitively, so "text" or "Date" match nothing and
                    // leave -1.
                    if (TextUtils.equals(inputType, "TEXT")) {
                        iInputType = INPUT_TYPE_VALUE_SINGLE;
                    } else if (TextUtils.equals(inputType, "TEXT_MULTILINE")) {
                        iInputType = INPUT_TYPE_VALUE;

                    } else if (TextUtils.equals(inputType, "INT")) {
                        iInputType = INPUT_TYPE_VALUE_NUMBER;
                    } else if (TextUtils.equals(inputType, "height") || TextUtils.equals(inputType, "weight") || TextUtils.equals(inputType, "glu")) {
                        iInputType = INPUT_TYPE_VALUE_NUMBER_UNIT;
                    } else if (TextUtils.equals(inputType, "DECIMAL")) {
                        iInputType = INPUT_TYPE_VALUE_DECIMAL;
                    } else if (TextUtils.equals(inputType, "DATE")) {
                        iInputType = INPUT_TYPE_DATE;
                    } else if (TextUtils.equals(inputType, "LOOKUP")) {
                        iInputType = INPUT_TYPE_LOOKUP;
                    } else if (TextUtils.equals(inputType, "BOOL")) {
                        iInputType = INPUT_TYPE_CHECKBOX;
                    } else if (TextUtils.equals(inputType, "TIME")) {
                        iInputType = INPUT_TYPE_TIME;
                    } else if (TextUtils.equals(inputType, "DATETIME")) {
                        iInputType = INPUT_TYPE_DATE_TIME;
                    } else if (TextUtils.equals(inputType, "MLOOKUP")) {
                        iInputType = INPUT_TYPE_MULTIPLE_LOOKUP;
                    } else if (TextUtils.equals(inputType, "DATASOURCE")) {
                        iInputType = INPUT_TYPE_DATA_SOURCE;
                    } else if (TextUtils.equals(inputType, "DATADETAIL")) {
                        iInputType = INPUT_TYPE_DATA_SELECT;
                    } else if (TextUtils.equals(inputType, "REGION")) {
                        iInputType = 122;
                    }

                    // An inputtype not listed above leaves -1 and matches no branch, so that node
                    // adds no input.
                    if (iInputType == INPUT_TYPE_HEADER) {
                        input = new BaseInput(key, iInputType);
                    } else if (iInputType == INPUT_TYPE_CHECKBOX) {
                        PairInput pairInput = new PairInput(key);

                        if (item.has("CombinValue")) {
                            // Without CombinValue, parsePair is not called.
                            pairInput.parsePair(item.get("CombinValue").asText());
                        }

                        input = pairInput;
                    } else if (iInputType == INPUT_TYPE_DATE) {
                        input = new DateInput(key);
                    } else if (iInputType == INPUT_TYPE_TIME) {
                        input = new SimpleInput(key);
                    } else if (iInputType == INPUT_TYPE_DATE_TIME) {
                        input = new CheckedDateInput(key);
                    } else if (iInputType == INPUT_TYPE_VALUE_DECIMAL) {
                        NumberInput numberInput = new NumberInput(key);

                        if (item.has("DecimalPlace")) {
                            String decimalPlace = item.get("DecimalPlace").asText();
                            // Scale comes from DecimalPlace when it is an integer, otherwise 1:
                            // "2" gives 2, while "x" or a missing key gives 1.
                            numberInput.setScale(StringUtils.isInteger(decimalPlace) ? Integer.valueOf(decimalPlace) : 1);
                        } else {
                            numberInput.setScale(1);
                        }

                        input = numberInput;
                    } else if (iInputType == INPUT_TYPE_LOOKUP || iInputType == INPUT_TYPE_MULTIPLE_LOOKUP) {
                        // Both lookup kinds share FlagInput and differ only in the type code
                        // passed to it.
                        FlagInput flagInput = new FlagInput(key, iInputType);

                        // LOOKUP and MLOOKUP nodes are expected to carry CombinValue.
                        flagInput.setCaption(item.get("CombinValue").asText());

                        input = flagInput;
                    } else if (iInputType == INPUT_TYPE_VALUE) {
                        // TEXT_MULTILINE and TEXT both become SpannedInput with only the type code
                        // different, and both get the length handling further down.
                        input = new SpannedInput(key, iInputType);
                    } else if (iInputType == INPUT_TYPE_VALUE_SINGLE) {
                        input = new SpannedInput(key, iInputType);
                    } else if (iInputType == INPUT_TYPE_VALUE_NUMBER) {
                        NumberInput numberInput = new NumberInput(key);
                        // INT is a NumberInput with scale 0, while DECIMAL defaults to scale 1.
                        numberInput.setScale(0);
                        input = numberInput;
                    } else if (iInputType == 122) {
                        // REGION becomes a separator input under type 122.
                        input = new SeparatorInput(key);
                    } else if (iInputType == INPUT_TYPE_VALUE_NUMBER_UNIT) {
                        TemplateInput templateInput = new TemplateInput(key);

                        // Presets are chosen by key, not by inputtype, so a 115 node with any
                        // other key gets none. MinValue and MaxValue below can replace the preset
                        // bounds.
                        if (TextUtils.equals(key, "weight")) {
                            templateInput.setTemplate("kg");
                            templateInput.setMinValue("1");
                            templateInput.setMaxValue("200");
                            templateInput.setFactor(130.0f);
                        } else if (TextUtils.equals(key, "height")) {
                            templateInput.setTemplate("cm");
                            templateInput.setMinValue("30");
                            templateInput.setMaxValue("300");
                            templateInput.setFactor(170.0f);
                        } else if (TextUtils.equals(key, "glu")) {
                            templateInput.setTemplate("mmol/L");
                            // Only glu sets a scale here; weight and height keep whatever
                            // TemplateInput starts with.
                            templateInput.setScale(1);
                            templateInput.setMinValue("2.0");
                            templateInput.setMaxValue("15.0");
                            templateInput.setFactor(5.0f);
                        }
                        input = templateInput;
                    } else if (iInputType == INPUT_TYPE_DATA_SOURCE) {

                        // A DATASOURCE node keeps HANDLER as text, QUERYTYPE as caption and
                        // CALLBACK as detail.
                        StringInput stringInput = new StringInput(key);

                        if (item.has("HANDLER")) {
                            // asText("") turns a JSON null HANDLER into "", and the fallback below
                            // then replaces it.
                            stringInput.setText(item.get("HANDLER").asText(""));
                        }

                        // A missing or empty HANDLER falls back to "handle".
                        if (TextUtils.isEmpty(stringInput.getText())) {
                            stringInput.setText("handle");
                        }

                        if (item.has("QUERYTYPE")) {
                            stringInput.setCaption(item.get("QUERYTYPE").asText(""));
                        }

                        if (item.has("CALLBACK")) {
                            stringInput.setDetail(item.get("CALLBACK").asText(""));
                        }

                        input = stringInput;
                    } else if (iInputType == INPUT_TYPE_DATA_SELECT) {
                        //DATADETAIL
                        ExtraInput extraInput = new ExtraInput(key);

                        if (item.has("CALLBACK")) {
                            // For DATADETAIL, CALLBACK goes to the hint rather than to the detail
                            // used by DATASOURCE.
                            extraInput.setHint(item.get("CALLBACK").asText(""));
                        }

                        input = extraInput;
                    }

                    if (input != null) {
                        if (item.has("DefaultInputValue")) {
                            // DefaultInputValue is applied before the stored value from data,
                            // which is passed to setKey next.
                            input.setContent(item.get("DefaultInputValue").asText());
                        }

                        // A non-empty value stored under the input's title in the template json is
                        // passed to setKey.
                        if (dataJson != null) {
                            // The input's title is used as the data key. A stored JSON null reads
                            // as the text "null", which is not empty and so is passed on.
                            if (dataJson.has(input.getTitle())) {
                                String dataValue = dataJson.get(input.getTitle()).asText();
                                if (!TextUtils.isEmpty(dataValue)) {
                                    input.setKey(dataValue);
                                }
                            }
                        }

                        if (item.has("hidden")) {
                            // Any hidden value other than "0" sets the checked flag: "1" gives
                            // true and "0" gives false.
                            input.setCheckedFlag(!TextUtils.equals(item.get("hidden").asText(), "0"));
                        }

                        if (item.has("FORMAT")) {
                            input.setDefaultValue(item.get("FORMAT").asText());
                        }

                        if (item.has("ISLOCK")) {
                            // ISLOCK "1" makes the input invisible, and any other value makes it
                            // visible.
                            input.setVisible(!TextUtils.equals("1", item.get("ISLOCK").asText()));
                        }

                        if (item.has("REFERENCE")) {
                            // REFERENCE goes to setUnit and FORMULA to setFormat, each as raw
                            // text.
                            input.setUnit(item.get("REFERENCE").asText());
                        }

                        if (item.has("FORMULA")) {
                            input.setFormat(item.get("FORMULA").asText());
                        }

                        if (item.has("IsMust")) {
                            // Only the exact string "1" counts as true for IsMust and HIGHTLIGHT.
                            // A missing key leaves the setting untouched.
                            input.setRequired(TextUtils.equals("1", item.get("IsMust").asText("0")));
                        }

                        if (item.has("HIGHTLIGHT")) {
                            // asText("0") makes a JSON null HIGHTLIGHT read as "0", so editable
                            // becomes false. IsMust behaves the same way.
                            input.setEditable(TextUtils.equals("1", item.get("HIGHTLIGHT").asText("0")));
                        }

                        // Only inputs that implement ValueSink take MinValue and MaxValue; on
                        // other inputs these keys are ignored.
                        if (input instanceof ValueSink) {
                            ValueSink valueSink = (ValueSink) input;

                            if (item.has("MinValue")) {
                                String minValue = item.get("MinValue").asText();
                                // Bounds are applied only when decimal, after the presets:
                                // MinValue "10" on weight replaces "1", while "abc" keeps it.
                                if (StringUtils.isDecimal(minValue)) {
                                    valueSink.setMinValue(minValue);
                                }
                            }

                            if (item.has("MaxValue")) {
                                String maxValue = item.get("MaxValue").asText();
                                // MaxValue follows the same decimal rule as MinValue and can also
                                // replace a preset bound.
                                if (StringUtils.isDecimal(maxValue)) {
                                    valueSink.setMaxValue(maxValue);
                                }
                            }
                        }

                        if (item.has("DATASELECT")) {
                            // DATASELECT, Relation, SPECIAL and SPECIALEXP each become "" when
                            // their JSON value is null.
                            input.setPrefix(item.get("DATASELECT").asText(""));
                        }

                        if (item.has("Relation")) {
                            // The Relation text goes to parseSuffix, unlike the plain setters
                            // around it.
                            input.parseSuffix(item.get("Relation").asText(""));
                        }

                        if (item.has("SPECIAL")) {
                            input.setSuffixText(item.get("SPECIAL").asText(""));
                        }

                        if (item.has("SPECIALEXP")) {
                            input.setExtraInfo(item.get("SPECIALEXP").asText(""));
                        }

                        if (input instanceof SpannedInput) {
                            // MAXLENGTH feeds setStartIndex and MINLENGTH feeds setEndIndex.
                            // Non-integer text is ignored.
                            if (item.has("MAXLENGTH")) {
                                // asText("") turns a JSON null into "", which fails isInteger and
                                // is skipped. MINLENGTH works the same way.
                                String maxLength = item.get("MAXLENGTH").asText("");
                                if (StringUtils.isInteger(maxLength)) {
                                    ((SpannedInput) input).setStartIndex(Integer.valueOf(maxLength));
                                }
                            }
                            if (item.has("MINLENGTH")) {
                                String minLength = item.get("MINLENGTH").asText("");
                                if (StringUtils.isInteger(minLength)) {
                                    ((SpannedInput) input).setEndIndex(Integer.valueOf(minLength));
                                }
                            }
                        }

                        // Set last, so the caption and the template code always end up as name and
                        // hint text.
                        input.setName(caption);
                        input.setHintText(code);

                        // Added only after every setting is applied, so items never holds a
                        // half-filled input.
                        items.add(input);
                    }
                }
            }
        } else if (data.has("childTemplate")) {
            // childTemplate is checked only when nodes is absent, so a node that has both follows
            // the nodes path.
            config.setEnabled(false);
        }
    }

    /**
     * Returns the list field itself, so changes made by a caller show in this template.
     */
    public List<BaseInput> getItems() {
        return items;
    }

    public boolean isVisible() {
        // Every template of this class is visible. Subclasses can override this.
        return true;
    }

    public JsonInput getConfig() {
        return config;
    }

    /**
     * Calling this again replaces the divider with a new one that has the same key.
     */
    public void addDivider() {
        // The key is "divider" plus the index, e.g. "divider2", with type 106.
        dividerItem = new BaseInput("divider" + index, INPUT_TYPE_DIVIDER);
    }

    public boolean hasDivider() {
        // False until addDivider has run at least once.
        return dividerItem != null;
    }

    public BaseInput getDivider() {
        // Null before addDivider.
        return dividerItem;
    }

    public String getGuid() {
        // Null when data or data.GUID was absent; "" when GUID held a JSON null.
        return guid;
    }
}
