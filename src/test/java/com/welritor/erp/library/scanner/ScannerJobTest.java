/*
 * Sets up a back camera, granted permissions and one paired, enabled Bluetooth scanner, then
 * drives the stock-taking menu's scanner settings: a cancelled type choice leaves the camera type,
 * a chosen SPP type and device survive a restart of the settings screen, and opening the scope
 * screen leaves the Generalscan link connected. scan() then feeds the QR reader a synthetic
 * preview frame so the scope screen searches the read code. A second test turns Bluetooth off and
 * checks that cancelling the repeated prompt leaves no device chooser.
 */
package com.welritor.erp.library.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.generalscan.bluetooth.BluetoothConnect;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welritor.erp.example.ErpRun;
import com.welritor.erp.library.ErpScreens;
import com.welritor.erp.example.ExampleRun;
import com.welritor.extend.scanner.core.ScannerManager;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * The scanner from the stock-taking menu of the example's ERP menus: the scanner setting keeps the type chosen on the
 * type screen (a cancelled choice changes nothing) and the paired Bluetooth scanner picked for it, which a scanning
 * screen then connects (Generalscan); the camera scanner reads a code from a preview frame and the scope picker
 * that asked for it searches it.
 */
@RunWith(ExampleRun.Runner.class)
public class ScannerJobTest {

    @Test
    public void scannerSettingKeepsItsTypeAndTheCameraReadsACode() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back-facing camera at index 0 gives the QR reader a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Granting these permissions up front keeps permission prompts from stopping the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:15:83:0C:BF:EB");
        shadowOf(scanner).setName("Generalscan R3");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Exactly one bonded device, named as the scanner, is what the device chooser can list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scanner));
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(102);
        Activity inventory = ErpScreens.openMenu(home, "报表与盘点", "盘点");
        ClientRun.waitFor("the inventory menu", () -> ClientRun.shows(inventory.getWindow().getDecorView(), "设置"));

        ErpRun.tapListRow(inventory, "设置");
        Activity setting = ClientRun.next(inventory);
        ErpRun.tapListRow(setting, "摄像头扫描(默认)");
        Activity types = ClientRun.next(setting);
        // Backing out of the type screen and delivering its result is the cancelled choice; the
        // stored type must still be CAMERA.
        types.onBackPressed();
        ClientRun.returnResult(setting, types);
        assertEquals("CAMERA", ScannerManager.getScannerType(setting));
        ErpRun.tapListRow(setting, "摄像头扫描(默认)");
        types = ClientRun.next(setting);
        ErpRun.tapListRow(types, "蓝牙SPP扫描模式(蓝牙默认)");
        ClientRun.returnResult(setting, types);
        assertEquals("SPP", ScannerManager.getScannerType(setting));
        assertTrue(ErpRun.listShows(setting, "选择蓝牙扫描器,如果配对蓝牙设备需要输入PIN码，PIN码为 1234"));
        ErpRun.tapListRow(setting, "选择蓝牙扫描器,如果配对蓝牙设备需要输入PIN码，PIN码为 1234");
        // The device chooser is a DialogFragment, found by its tag so its dialog's list can be
        // tapped.
        DialogFragment devices = (DialogFragment) ((FragmentActivity) setting).getSupportFragmentManager().findFragmentByTag("BluetoothDeviceChooseFragment");
        ErpRun.tapListRow(devices.getDialog().getWindow().getDecorView(), "Generalscan R3");
        // Starting the settings screen again from a copy of its intent shows the type and the
        // device address were stored, not just held by the old screen.
        Activity reopened = ClientRun.start(new Intent(setting.getIntent()));
        assertTrue(ErpRun.listShows(reopened, "蓝牙SPP扫描模式(蓝牙默认)"));
        assertTrue(ErpRun.listShows(reopened, "00:15:83:0C:BF:EB"));

        ErpRun.tapListRow(inventory, "盘点范围");
        Activity scopes = ClientRun.next(inventory);
        // The scope screen has just opened; the Generalscan link must already report connected.
        assertTrue(BluetoothConnect.isConnected());
        // QRScannerActivity is started for a result from the scope screen, as the scope picker
        // would ask for a code.
        scopes.startActivityForResult(new Intent(scopes, QRScannerActivity.class), 9999);
        Activity camera = scan(ClientRun.next(scopes), "MD02");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        ClientRun.returnResult(scopes, camera);
        // The scope screen searches the returned code and lists its matching row, and its
        // search-condition label names the code.
        ClientRun.waitFor("the scanned scope", () -> ClientRun.shows(scopes.getWindow().getDecorView(), "MD02\t-\t西街店"));
        assertTrue(ClientRun.shows(scopes.getWindow().getDecorView(), "当前检索条件：MD02"));
    }

    /** The scanner with Bluetooth off: the user says it is on, the scanner list asks again and is cancelled, and it closes. */
    @Test
    public void scannerListClosesWhenBluetoothStaysOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // With the adapter disabled, choosing a device goes through the prompts below instead of
        // straight to the chooser.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(102);
        Activity inventory = ErpScreens.openMenu(home, "报表与盘点", "盘点");
        ClientRun.waitFor("the inventory menu", () -> ClientRun.shows(inventory.getWindow().getDecorView(), "设置"));
        ErpRun.tapListRow(inventory, "设置");
        Activity setting = ClientRun.next(inventory);
        ErpRun.tapListRow(setting, "摄像头扫描(默认)");
        Activity types = ClientRun.next(setting);
        ErpRun.tapListRow(types, "蓝牙SPP扫描模式(蓝牙默认)");
        ClientRun.returnResult(setting, types);
        ErpRun.tapListRow(setting, "选择蓝牙扫描器,如果配对蓝牙设备需要输入PIN码，PIN码为 1234");
        // Confirming Bluetooth is on while it is still off makes the list ask again; cancelling
        // that alert must leave no chooser fragment.
        ClientRun.tapInDialog("确认，蓝牙已打开");
        ClientRun.tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "取消");
        assertNull(((FragmentActivity) setting).getSupportFragmentManager().findFragmentByTag("BluetoothDeviceChooseFragment"));
    }

    /** The back camera's preview shows the QR scanner a frame of this code; returns the scanner once it has finished. */
    private static Activity scan(Activity scanner, String code) throws Exception {
        QRCodeReaderView reader = ClientRun.findAll(scanner.getWindow().getDecorView(), QRCodeReaderView.class, v -> true).get(0);
        // Calling surfaceCreated on each callback of the fake holder runs the reader's surface
        // start-up, after which its private camera field is read.
        for (SurfaceHolder.Callback callback : shadowOf(reader).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(reader.getHolder());
        }
        // The reader keeps its camera in a private field, so reflection reads it in order to reach
        // its shadow and preview size.
        Field field = QRCodeReaderView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(reader);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encoding at the preview's own size maps each matrix cell to one pixel of the frame.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // A 4:2:0 YUV frame holds width*height luma bytes plus half as many chroma bytes; a
        // 640x480 preview would give 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the bytes after the luma carry no colour.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma is row-major at y*width+x: 0 for a dark module, 255 for a light one.
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The frame reaches the reader through the preview callback, as if the camera had produced
        // it.
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishes once it has read a code, so finishing is what this wait polls for.
        ClientRun.waitFor("the code read", scanner::isFinishing);
        return scanner;
    }
}
