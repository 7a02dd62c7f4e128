/*
 * Checks the form engine with two tests. The first parses two templates into a GroupedInputAdapter
 * and checks each field's class by key. It then feeds every field a value the way an edit page
 * returns one and reads the adapter's JSON back. The second runs ContextFormulaEvaluator against a
 * map-backed context and compares what each formula writes under its result code.
 */
package com.welritor.xsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.xsupport.formula.ContextFormulaEvaluator;
import com.welritor.xsupport.ui.input.adapter2.GroupedInputAdapter;
import com.welritor.xsupport.ui.input.field.BooleanPage;
import com.welritor.xsupport.ui.input.field.CurrencyPage;
import com.welritor.xsupport.ui.input.field.DatePage;
import com.welritor.xsupport.ui.input.field.DecimalPage;
import com.welritor.xsupport.ui.input.field.NumberField;
import com.welritor.xsupport.ui.input.field.OptionPage;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.template.TemplateListParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The form engine's rules: a server template becomes typed fields whose entered values come back as the
 * saved data, and the formulas a form computes with.
 */
@RunWith(RobolectricTestRunner.class)
public class XSupportRulesTest {

    @Test
    public void templateGivesTypedFieldsAndEnteredValuesComeBack() throws Exception {
        // BASE_INFO has preset data (GUID G-1, AGE 33) and two required fields, SEX and AGE.
        // HISTORY has no data and empty update settings.
        JsonNode template = JacksonMapper.getInstance().readTree("{\"state\":\"1\",\"templates\":[{\"code\":\"BASE_INFO\","
                + "\"name\":\"基本信息\",\"updateFunc\":\"F\",\"updateParams\":\"P\",\"data\":{\"GUID\":\"G-1\",\"AGE\":\"33\"},\"nodes\":["
                + "{\"key\":\"SEX\",\"caption\":\"性别\",\"inputtype\":\"LOOKUP\",\"CombinValue\":\"男,男;女,女\",\"IsMust\":\"1\"},"
                + "{\"key\":\"AGE\",\"caption\":\"年龄\",\"inputtype\":\"INT\",\"IsMust\":\"1\"},"
                + "{\"key\":\"height\",\"caption\":\"身高\",\"inputtype\":\"height\"},"
                + "{\"key\":\"ALLERGY\",\"caption\":\"过敏史\",\"inputtype\":\"TEXT\"},"
                + "{\"key\":\"ONSET\",\"caption\":\"发病日期\",\"inputtype\":\"DATE\"},"
                + "{\"key\":\"SMOKE\",\"caption\":\"吸烟\",\"inputtype\":\"BOOL\"}]},"
                + "{\"code\":\"HISTORY\",\"name\":\"既往史\",\"updateFunc\":\"\",\"updateParams\":\"\",\"nodes\":["
                + "{\"key\":\"CHRONIC\",\"caption\":\"慢性病史\",\"inputtype\":\"MLOOKUP\",\"CombinValue\":\"1,高血压;2,糖尿病\"}]}]}");
        GroupedInputAdapter form = new GroupedInputAdapter(RuntimeEnvironment.getApplication());
        form.setForm(TemplateListParser.parse(template));
        // types and entries run in parallel, one row per node in template order. The first six
        // rows belong to BASE_INFO and CHRONIC belongs to HISTORY, which is why the check at the
        // end picks template 0 when i < 6.
        Class<?>[] types = {OptionPage.class, DecimalPage.class, CurrencyPage.class, NumberField.class, DatePage.class, BooleanPage.class, OptionPage.class};
        String[][] entries = {{"SEX", "男"}, {"AGE", "30"}, {"height", "170"}, {"ALLERGY", "青霉素"}, {"ONSET", "1620259689000"}, {"SMOKE", "1"}, {"CHRONIC", "1,2"}};
        // Before any entry, AGE shows the template's preset 33; the entry of 30 later replaces it.
        assertEquals("33", form.findItemByKey("AGE").getValueText());
        // A required field left empty stops the save.
        assertTrue(form.validateRequired());

        for (int i = 0; i < entries.length; i++) {
            BaseField field = form.findItemByKey(entries[i][0]);
            // The key is the assertion message, so a wrong class names the field that failed.
            assertEquals(entries[i][0], types[i], field.getClass());
            // What an edit page hands back when the user confirms a value.
            Bundle result = new Bundle();
            // These two keys are what onUpdateValue reads: which field the value is for, and the
            // value text.
            result.putString("RESULT_KEY", entries[i][0]);
            result.putString("RESULT_VALUE", entries[i][1]);
            field.onUpdateValue(result);
        }
        // With SEX now filled, no required field is empty, so validateRequired has turned from
        // true to false.
        assertFalse(form.validateRequired());
        JsonNode data = form.toJson();
        // Gives one object per template, in template order. Each holds TEMPLATECODE, the preset
        // data under DATA_SERVER and the entered values under data.values.
        assertEquals(2, data.size());
        assertEquals("BASE_INFO", data.get(0).get("TEMPLATECODE").asText());
        assertEquals("G-1", data.get(0).get("DATA_SERVER").get("GUID").asText());
        for (int i = 0; i < entries.length; i++) {
            // Each value must come back as the exact text entered, such as ONSET as its
            // millisecond string and CHRONIC as "1,2".
            assertEquals(entries[i][1], data.get(i < 6 ? 0 : 1).get("data").get("values").get(entries[i][0]).asText());
        }
    }

    @Test
    public void formulasDivideRoundChooseAndReadEmptyFields() {
        final Map<String, BigDecimal> fields = new HashMap<>();
        fields.put("A", new BigDecimal("10"));
        fields.put("B", new BigDecimal("3"));
        fields.put("N", new BigDecimal("-10"));
        fields.put("Z", BigDecimal.ZERO);
        fields.put("QTY", new BigDecimal("7"));
        final Map<String, Object> results = new HashMap<>();
        ContextFormulaEvaluator evaluator = new ContextFormulaEvaluator(new ContextFormulaEvaluator.FormulaContext() {
            @Override
            public void setText(String code, String value) {
                // Any text result is stored as ERROR whatever it says; only R8 expects that.
                results.put(code, "ERROR");
            }

            @Override
            public void setValue(String code, BigDecimal value) {
                // toPlainString writes no exponent, so a result compares as written, e.g. "20" or
                // "3.33".
                results.put(code, value.toPlainString());
            }

            @Override
            public BigDecimal getValue(String code) {
                // Gives null for codes missing from the map, such as EMPTY and MISSING. isnull in
                // R7 turns EMPTY into 0, whereas R8 uses MISSING bare.
                return fields.get(code);
            }
        });
        // The expected texts set the rules. Division keeps four decimals (10/3 = 3.3333), dividing
        // by zero gives 0 and Round sets the scale. IF picks a branch, and R9 is IF(-10 < -1) =
        // -10 plus -3, giving -13.
        String[][] cases = {
                {"R1:=[A]/[B]", "3.3333"},
                {"R2:=[N]/[B]", "-3.3333"},
                {"R3:=[A]/[Z]", "0"},
                {"R4:=Round([A]/[B],2)", "3.33"},
                {"R5:=IF([A]>[B],[A]*2,0)", "20"},
                {"R6:=[A]*[B]+1", "31"},
                {"R7:=isnull([QTY],0)+isnull([EMPTY],0)", "7"},
                {"R8:=[A]+[MISSING]", "ERROR"},
                {"R9:=IF([N]<-1,-[A],1)+-[B]", "-13"},
                {"RA:=IF([A]+[B]>12,1,0)", "1"},
        };
        for (String[] c : cases) {
            evaluator.evaluate(c[0]);
            // The result code is the formula's first two characters, so every code in cases must
            // be exactly two characters long.
            assertEquals(c[0], c[1], results.get(c[0].substring(0, 2)));
        }
    }
}
