package com.welritor.erp.library;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welritor.erp.example.ErpRun;
import com.welritor.health.pharmacy.client.ClientRun;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Steps on the ERP library's screens from the example's home, as a user takes them. */
public final class ErpScreens {

    private ErpScreens() {
    }

    /** Signs in from the example's launcher to its home, which starts on this drawer page (100 messages, 102 menus). */
    public static Activity signIn(int homePage) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("home_start_drawer_item_id", homePage).commit();
        return ErpRun.signIn();
    }

    /** From the home's menus: the subsystem, then its function; returns the function's screen. */
    public static Activity openMenu(Activity home, String subsystem, String function) throws InterruptedException {
        waitItem(home, subsystem);
        tapItem(home, subsystem);
        Activity functions = next(home);
        waitItem(functions, function);
        tapItem(functions, function);
        return next(functions);
    }

    /** Waits for a view that shows exactly this text (a title may contain it sooner). */
    static void waitItem(Activity activity, String text) throws InterruptedException {
        ClientRun.waitFor("a row \"" + text + "\" on " + activity.getClass().getSimpleName(), () -> !ClientRun.findAll(
                activity.getWindow().getDecorView(), TextView.class, v -> text.contentEquals(v.getText())).isEmpty());
    }

    static void waitShows(Activity activity, String text) throws InterruptedException {
        ClientRun.waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> ClientRun.shows(activity.getWindow().getDecorView(), text));
    }

    /** Starts the screen the activity opens once the server's answer came. */
    public static Activity next(Activity from) throws InterruptedException {
        ClientRun.waitFor("the next screen", () -> ErpRun.opened(from) != null);
        return ClientRun.next(from);
    }

    /** Taps the row of a list (ListView, ExpandableListView) that shows this text (the last such row). */
    static void tapItem(Activity activity, String text) {
        List<TextView> found = ClientRun.findAll(activity.getWindow().getDecorView(), TextView.class, v -> text.contentEquals(v.getText()));
        if (found.isEmpty()) {
            throw new AssertionError("no row shows \"" + text + "\"");
        }
        tapRow(row(found.get(found.size() - 1)));
    }

    /** The position of the list's row that shows a text containing this one, laid out or not (-1: none). */
    static int position(AbsListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            if (ClientRun.shows(list.getAdapter().getView(position, null, list), text)) {
                return position;
            }
        }
        return -1;
    }

    /** Taps the list's row that shows a text containing this one, laid out or not. */
    static void tapRow(AbsListView list, String text) {
        int position = position(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        ClientRun.idle();
    }

    private static void tapRow(View row) {
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ClientRun.idle();
    }

    /** The list row (a ListView's child) that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the card (a RecyclerView's row) that shows a text containing this one. */
    static void tapCard(Activity activity, String text) {
        List<TextView> found = ClientRun.findAll(activity.getWindow().getDecorView(), TextView.class, v -> v.getText().toString().contains(text));
        if (found.isEmpty()) {
            throw new AssertionError("no card shows \"" + text + "\"");
        }
        ClientRun.tapRow(found.get(0));
    }

    /** Opens the action bar's overflow item and taps its entry with this text. */
    static void tapCommand(Activity activity, int overflowId, String text) {
        ErpRun.tapMenuItem(activity, overflowId);
        ClientRun.tap(ClientRun.topWindow(activity), text);
    }
}
