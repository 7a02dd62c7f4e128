package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The "会员办卡" tile opens the member sign-up page for the staff number the clerk types. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberCardJobTest {

    @Test
    public void memberCardPageShowsTheSignUpCodeOfTheStaffNumber() throws Exception {
        startServer();
        Activity home = login();
        Activity card = openTile(home, "会员办卡");
        WebView web = findAll(card.getWindow().getDecorView(), WebView.class, v -> true).get(0);
        // The page the login's system settings name opens at once and asks for the staff number.
        assertTrue(page(web).contains("请输入员工编号"));

        type(card, "1001", EditorInfo.IME_ACTION_SEARCH);

        String page = page(web);
        assertTrue(page, page.contains("<th>办卡员工</th><td>王丽（1001）</td>"));
        assertTrue(page, page.contains("<th>办卡码</th><td>WLT001-S0101-1001</td>"));
    }
}
