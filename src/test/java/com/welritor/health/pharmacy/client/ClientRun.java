package com.welritor.health.pharmacy.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.stub.server.PharmacyServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Runs the app as a user does: from the launcher, against the server stand-in on 127.0.0.1. */
public final class ClientRun {
    /** The seed's company, clerk phone and password (stubs/com/welritor/stub/server/seed.json). */
    public static final String COMPANY = "WLT001", PHONE = "13800000001", PASSWORD = "123456";

    private ClientRun() {
    }

    /**
     * Runs each test in a new app process: a fresh class loader, so no static state (sessions,
     * caches, open databases) of the app or its stand-ins is left over from an earlier test.
     */
    public static class Runner extends RobolectricTestRunner {
        private static int process;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process" + process++).build();
        }
    }

    /** Starts (or reloads) the server stand-in and points the app's one server setting at it. */
    public static void startServer() throws Exception {
        startServer(null);
    }

    /** The same with another seed file (null: the default seed). */
    public static void startServer(String seedPath) throws Exception {
        PharmacyServer.start(0, seedPath);
        System.setProperty(ApiConfig.SERVER_URL_PROPERTY, PharmacyServer.baseUrl());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come from background threads), 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Starts the launcher activity and answers its permission request with "allow". */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's install-time (normal) permissions, which Android grants without asking.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        allowPermissions(activity);
        return activity;
    }

    /**
     * Builds and shows the activity an intent names, as the system would: the intent reaches it through a
     * parcel, so its extras arrive as copies (a Serializable one written and read back).
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent delivered = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            Activity activity = Robolectric.buildActivity(type, delivered).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that {@code from} started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /** Runs the services the app has started, as the system would: each IntentService handles its intent. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
        }
        idle();
    }

    /** Taps the shown view with this text, or the clickable view (button, cell) that holds it. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view under root (e.g. a popup's window) with this text, or the clickable view that holds it. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The root view of the window shown last: a popup, dialog or sheet above the activity, or the activity's own. */
    public static View topWindow(Activity activity) {
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return roots.get(roots.size() - 1);
    }

    /** The dialog shown last, still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return dialog;
    }

    /** Whether the dialog shown last shows this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view with this text in the dialog shown last (a button, or the clickable view that holds the text). */
    public static void tapInDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** The text of the toast shown last (also of a toast with a view of its own), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<TextView> texts = findAll(toast.getView(), TextView.class, v -> v.getText().length() > 0);
        return texts.isEmpty() ? null : texts.get(0).getText().toString();
    }

    /** The system's permission dialog: the user allows everything asked, if anything is asked. */
    public static void allowPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult pending = shadowOf(activity).getNextStartedActivityForResult();
        if (pending == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(pending.intent.getAction())) {
            return;
        }
        Intent request = pending.intent;
        shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    /** Every shown view of a type under root that matches. */
    public static <T extends View> List<T> findAll(View root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        collect(root, type, match, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, Predicate<T> match, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view) && match.test(type.cast(view))) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, match, found);
            }
        }
    }

    /** The shown text view (or button) with exactly this text. */
    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The shown text view (or button) under root (e.g. a dialog's window) with exactly this text. */
    public static TextView text(View root, String text) {
        List<TextView> found = findAll(root, TextView.class, v -> text.contentEquals(v.getText()));
        if (found.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\" on " + root.getContext().getClass().getSimpleName());
        }
        return found.get(0);
    }

    /** Whether a shown text view under root holds the text (or a text containing it). */
    public static boolean shows(View root, String text) {
        return !findAll(root, TextView.class, v -> v.getText().toString().contains(text)).isEmpty();
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    public static View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that holds the view. */
    public static void tapRow(View view) {
        row(view).performClick();
        idle();
    }

    /** Waits for the home screen's tile and opens it: the screen it starts. */
    public static Activity openTile(Activity home, String tile) throws Exception {
        waitFor("the home tiles", () -> shows(home.getWindow().getDecorView(), tile));
        tapRow(text(home, tile));
        return next(home);
    }

    /** The activity {@code started} has finished: its result goes back to {@code from}, which started it for a result. */
    public static void returnResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** The page a web view was told to load, as the server (on 127.0.0.1) sends it; Robolectric's web view draws nothing. */
    public static String page(WebView view) throws IOException {
        URL url = new URL(shadowOf(view).getLastLoadedUrl());
        if (!"127.0.0.1".equals(url.getHost())) {
            throw new AssertionError("not a page of the server stand-in: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Asks the server stand-in as the logged-in clerk would (the app's token): the reply {result, msg, data}. */
    public static JsonNode ask(String queryType, String paramsJson) throws IOException {
        String form = "UserGuid=" + URLEncoder.encode(SessionManager.getInstance().getToken(), "UTF-8")
                + "&QueryType=" + URLEncoder.encode(queryType, "UTF-8") + "&Params=" + URLEncoder.encode(paramsJson, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(PharmacyServer.baseUrl() + ApiConfig.Api.HANDLER).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in);
        } finally {
            connection.disconnect();
        }
    }

    /** Types into the first shown input field and presses the keyboard's action key. */
    public static void type(Activity activity, String value, int imeAction) {
        EditText edit = findAll(activity.getWindow().getDecorView(), EditText.class, v -> true).get(0);
        edit.setText(value);
        edit.onEditorAction(imeAction);
        idle();
    }

    /** Logs in with the seed's clerk from the launcher; returns the home screen. */
    public static Activity login() throws Exception {
        Activity welcome = launch();
        welcome.findViewById(R.id.btn_login).performClick();
        idle();
        Activity login = next(welcome);
        allowPermissions(login);
        type(login, COMPANY, EditorInfo.IME_ACTION_NEXT);
        waitFor("the phone page", () -> findAll(login.getWindow().getDecorView(), EditText.class, v -> v.getText().length() == 0).size() > 0);
        type(login, PHONE, EditorInfo.IME_ACTION_NEXT);
        waitFor("the password page", () -> findAll(login.getWindow().getDecorView(), EditText.class, v -> v.getText().length() == 0).size() > 0);
        type(login, PASSWORD, EditorInfo.IME_ACTION_NEXT);
        waitFor("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }
}
