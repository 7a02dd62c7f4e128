/*
 * Base for rows bound to a CardInputItem. Binding reads the required flag and the mask, and a mask
 * of the form CMD:name(col1,col2) becomes a column command config that execCmd runs on the server.
 * Value changes raised by subclasses pass through onUpdateValue to a single registered observer,
 * but only after an item is bound. Subclasses supply the typed data value.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.helper.FormatUtil;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.card.input.CardInputUtils;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ERPTemplate extends ERPInputTemplate<CardInputItem> {
    public static final String RESULT_EXTRAS = "RESULT_EXTRAS";
    private boolean must = false;
    private ColumnCommandConfig commandConfig;
    private String mask;
    private ERPInputObserver observer;

    @Override
    public void updateValue(CardInputItem input) {
        super.updateValue(input);
        must = input.isMust;
        mask = input.maskString;
        // Runs after mask is assigned, because it parses mask.
        commandConfig = tryCreateCommandConfig();
    }

    @Override
    public boolean needCmdCheck() {
        boolean can = false;
        if (!TextUtils.isEmpty(mask)) {
            can = mask.startsWith("CMD:");
        }
        return can;
    }

    /**
     * Builds the ExecBillEditItemCmd request from the column, the input text and the command name.
     * params are added last, so a param with the same key replaces one of those three entries.
     */
    @Override
    public void execCmd(Context context, final String cookieKey, String column, String inputInfo, String cmdName, HashMap<String, String> params, final ColumnCmdDelegate cmdDelegate) {
        HashMap<String, String> request = new HashMap<>();
        request.put("COLUMN", column);
        request.put("INPUTINFO", inputInfo);
        request.put("CMDNAME", cmdName);
        request.putAll(params);

        ERPTokenProtocol protocol = ERPTokenProtocol.instance(cookieKey,
                "CloudBaseFacade",
                "ExecBillEditItemCmd",
                request);

        FacadeConnectManager.sendRequest(context, cookieKey, protocol, new ERPDelegate() {
            @Override
            public void run(Object result, Exception error) {
                handleCmdResult((HashMap) result, error);
            }

            // A server reply is unpacked to RETURNVALUE and RETURNMSG; a transport error reaches
            // the delegate as return value "1" with the error message.
            public void handleCmdResult(HashMap result, Exception error) {
                if (error == null) {
                    HashMap<String, String> formatResult = FormatUtil.formatFacadeResult(result);
                    String returnValue = formatResult.get("RETURNVALUE");
                    String returnMessage = formatResult.get("RETURNMSG");
                    cmdDelegate.run(returnValue, returnMessage);
                } else {
                    cmdDelegate.run("1", error.getMessage());
                }
            }
        });
    }

    @Override
    public ColumnCommandConfig getCommandConfig() {
        return commandConfig;
    }

    /**
     * The mask "CMD:Check(A,B)" gives command Check with columns A and B, and "CMD:Check()" gives
     * no columns. An empty name returns null. A mask with no "(" makes substring throw, which is
     * caught and also yields null.
     */
    protected ColumnCommandConfig tryCreateCommandConfig() {
        ColumnCommandConfig config = null;
        if (needCmdCheck()) {
            try {
                int labelIndex = mask.indexOf(":");
                int columnIndex = mask.indexOf("(");
                String cmdName = mask.substring(labelIndex + 1, columnIndex);
                if (TextUtils.isEmpty(cmdName)) {
                    return null;
                }
                Matcher matcher = Pattern.compile("\\((.*?)\\)").matcher(mask);
                String[] columns;
                if (matcher.find()) {
                    String field = matcher.group(1);
                    columns = TextUtils.isEmpty(field) ? new String[0] : field.split(",");
                } else {
                    columns = new String[0];
                }
                config = new ColumnCommandConfig(cmdName, columns);
            } catch (Exception e) {
            }
        }
        return config;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    public CharSequence createName() {
        return value == null ? "" : CardInputUtils.formatCardInputTitle(value);
    }

    @Override
    public boolean isMust() {
        return must;
    }

    public void setERPInputObserver(ERPInputObserver observer) {
        this.observer = observer;
    }

    /**
     * Nothing is forwarded until updateValue has bound an item.
     */
    @Override
    public void onUpdateValue(Bundle result) {
        if (value != null) {
            callERPInputObserver(result);
        }
    }

    protected void callERPInputObserver(Bundle result) {
        if (observer != null) {
            observer.onChanged(this, result);
        }
    }

    /**
     * Generic so each subclass can return its own type, such as Boolean for checkboxes or Calendar
     * for dates; the caller's expected type decides the cast.
     */
    @Override
    public abstract <E> E getDataValue();

    /**
     * Receives the changed template and the result bundle, for example RESULT_KEY and RESULT_VALUE
     * from a checkbox toggle.
     */
    public interface ERPInputObserver {
        void onChanged(ERPTemplate t, Bundle result);
    }
}
