package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.stub.server.PharmacyServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Upload a paper prescription (photo, patient, drugs) from the home tile "处方上传". */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadPrescriptionJobTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Opens the upload screen from the home tile and waits for its pages (photo, forms, drugs). */
    public static Activity openUpload(Activity home) throws Exception {
        Activity upload = openTile(home, "处方上传");
        waitFor("the upload pages", () -> shows(upload.getWindow().getDecorView(), "添加药品"));
        return upload;
    }

    /** The photo: the picker asks the system for an image and the user picks one (a file this run made). */
    static void pickPhoto(Activity upload) throws Exception {
        text(upload, "选择处方图片").performClick();
        idle();
        Activity picker = next(upload);
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        File photo = new File(upload.getCacheDir(), "prescription.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertTrue(picker.isFinishing());
        returnResult(upload, picker);
    }

    /** The patient page: name and phone, each typed on its input page. */
    static void enterPatient(Activity upload) {
        text(upload, "患者信息").performClick();
        idle();
        tapRow(text(upload, "*患者姓名"));
        type(upload, "赵敏", EditorInfo.IME_ACTION_DONE);
        tapRow(text(upload, "*联系电话"));
        type(upload, "13612349999", EditorInfo.IME_ACTION_DONE);
    }

    /** Taps "扫码" on the drug page; the scan screen hands back the barcode it read. */
    public static void scan(Activity upload, String barcode) {
        text(upload, "扫码").performClick();
        idle();
        Activity scan = next(upload);
        shadowOf(upload).receiveResult(scan.getIntent(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
    }

    @Test
    public void uploadedPrescriptionShowsInTodaysList() throws Exception {
        Activity home = login();
        Activity upload = openUpload(home);
        enterPatient(upload);

        // a drug by keyword from the search sheet, one by its barcode from the scan screen
        text(upload, "添加药品").performClick();
        idle();
        upload.findViewById(R.id.layout_search).performClick();
        idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findAll(sheet, EditText.class, v -> true).get(0).setText("阿莫西林");
        text(sheet, "搜索").performClick();
        waitFor("the drug found", () -> shows(sheet, "阿莫西林胶囊"));
        findAll(sheet, CheckBox.class, v -> true).get(0).performClick();
        idle();
        scan(upload, "6901234500028");
        RecyclerView drugs = upload.findViewById(R.id.recycler);
        waitFor("the scanned drug", () -> drugs.getAdapter().getItemCount() == 2);
        // a second box of the scanned drug with its row's "+"
        tap(drugs.getChildAt(1), "+");
        assertEquals("2", ((EditText) drugs.getChildAt(1).findViewById(R.id.et_number)).getText().toString());

        // the photo last: back on its page, then on to the drugs again to send
        text(upload, "处方图片").performClick();
        idle();
        pickPhoto(upload);
        text(upload, "添加药品").performClick();
        idle();
        text(upload, "提交").performClick();
        waitFor("the upload", upload::isFinishing);
        assertEquals("处方上传成功，请等待药师审核", ShadowToast.getTextOfLatestToast());

        // today's list holds it; its page shows what was sent, with the photo from cloud storage
        Activity today = openTile(home, "今日处方");
        waitFor("today's list", () -> shows(today.getWindow().getDecorView(), "处方编号"));
        assertEquals(1, findAll(today.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().startsWith("处方编号")).size());
        tapRow(text(today, "审核状态：  待审核"));
        Activity desc = next(today);
        String page = page((WebView) desc.findViewById(R.id.web_view));
        for (String sent : new String[]{"赵敏", "13612349999", "阿莫西林胶囊", "布洛芬缓释胶囊", "待审核"}) {
            assertTrue(sent + " in " + page, page.contains(sent));
        }
        Matcher image = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(page);
        assertTrue(page, image.find());
        File stored = new File(Uri.parse(image.group(1)).getPath());
        assertTrue(stored + " in cloud storage", stored.getPath().contains("/pharmacy_client/") && stored.length() > 0);
    }

    @Test
    public void uploadIsRefusedUntilCompleteAndTellsOfALostNetwork() throws Exception {
        Activity upload = openUpload(login());
        submitWithoutAPhoto(upload);

        text(upload, "处方图片").performClick();
        idle();
        pickPhoto(upload);
        text(upload, "添加药品").performClick();
        idle();
        Thread.sleep(1000); // the button lets one tap through a second
        text(upload, "提交").performClick();
        idle();
        assertEquals("患者姓名为必填项，不能为空！", ShadowToast.getTextOfLatestToast());

        enterPatient(upload);
        text(upload, "添加药品").performClick();
        idle();
        Thread.sleep(1000);
        text(upload, "提交").performClick();
        idle();
        // this company's setting asks for drugs
        assertEquals("药品为必填项，请添加药品后再上传！！！", ShadowToast.getTextOfLatestToast());

        // the network is lost: the photo can't go to cloud storage, the user is told and stays
        scan(upload, "6901234500028");
        RecyclerView drugs = upload.findViewById(R.id.recycler);
        waitFor("the scanned drug", () -> drugs.getAdapter().getItemCount() == 1);
        PharmacyServer.stop();
        Thread.sleep(1000);
        text(upload, "提交").performClick();
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
        assertFalse(upload.isFinishing());
    }

    /** On a tablet the screen has its title bar; 提交 on it shows on the last page only. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-large-land")
    public void onATabletSubmitShowsOnTheDrugPage() throws Exception {
        Activity upload = openUpload(login());
        assertTrue(shows(upload.getWindow().getDecorView(), "处方上传"));
        submitWithoutAPhoto(upload);
    }

    /** 提交 shows on the last page only, and there refuses an upload without a photo. */
    private static void submitWithoutAPhoto(Activity upload) {
        assertEquals(View.GONE, upload.findViewById(R.id.tv_sumbit).getVisibility());
        text(upload, "添加药品").performClick();
        idle();
        text(upload, "提交").performClick();
        idle();
        assertEquals("请先选择一张图片", ShadowToast.getTextOfLatestToast());
    }
}
