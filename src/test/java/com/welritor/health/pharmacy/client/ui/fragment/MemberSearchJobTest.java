/*
 * Searches for a member from the home screen of a logged-in clerk against the stub server. A blank
 * query must be refused with a toast and no rows. The query "8800 0001" must find exactly one
 * MemberInfoCell for 李明, with card number 88000001, next to a clearing countdown. Tapping that row
 * opens WZInputInfoActivity with the member's name and card number.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import static com.welritor.health.pharmacy.client.ClientRun.findAll;
import static com.welritor.health.pharmacy.client.ClientRun.login;
import static com.welritor.health.pharmacy.client.ClientRun.startServer;
import static com.welritor.health.pharmacy.client.ClientRun.tap;
import static com.welritor.health.pharmacy.client.ClientRun.text;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;
import com.welritor.health.pharmacy.client.ui.activity.WZInputInfoActivity;
import com.welritor.health.pharmacy.client.ui.multitype.cell.MemberInfoCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The clerk finds a member by phone or card number on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberSearchJobTest {

    /**
     * The search field is the first EditText whose hint mentions "会员手机号码".
     */
    private static EditText searchField(Activity home) {
        return findAll(home.getWindow().getDecorView(), EditText.class,
                v -> v.getHint() != null && v.getHint().toString().contains("会员手机号码")).get(0);
    }

    private static List<MemberInfoCell> rows(Activity home) {
        return findAll(home.getWindow().getDecorView(), MemberInfoCell.class, v -> true);
    }

    /**
     * Joins the text of every TextView under the view, one per line, so a contains check passes
     * whichever child view holds the value.
     */
    private static String shown(View view) {
        StringBuilder text = new StringBuilder();
        for (TextView line : findAll(view, TextView.class, v -> true)) {
            text.append(line.getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void findsTheMemberByCardNumberAndStartsTheirVisit() throws Exception {
        startServer();
        Activity home = login();
        EditText search = searchField(home);
        // blank input is refused with a notice and nothing is asked
        search.setText("  ");
        tap(home, "查询会员");
        assertEquals("请输入会员卡号或手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(home).isEmpty());

        // The space inside the query is expected to be ignored: the row found shows card number
        // 88000001.
        search.setText("8800 0001");
        tap(home, "查询会员");
        waitFor("the member found", () -> !rows(home).isEmpty());
        assertEquals(1, rows(home).size());
        String row = shown(rows(home).get(0));
        // The row text is the failure message, so a mismatch prints what was shown. The countdown
        // check below accepts 1 to 60 seconds, such as 60 or 7, but not 0 or 61.
        assertTrue(row, row.contains("李明") && row.contains("13912345678") && row.contains("88000001"));
        // the clearing countdown starts at 60 and ticks on a real timer, so a slow run may already read less
        assertTrue("the clearing countdown", !findAll(home.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().matches("清除（([1-9]|[1-5][0-9]|60)秒后自动清除）")).isEmpty());

        rows(home).get(0).performClick();
        // Tapping the row must start the next screen from home, and the member's details carry
        // over to it.
        Activity forms = ConsultationRun.nextFrom(home);
        assertTrue(forms instanceof WZInputInfoActivity);
        text(forms, "李明");
        text(forms, "会员卡号88000001");
    }
}
