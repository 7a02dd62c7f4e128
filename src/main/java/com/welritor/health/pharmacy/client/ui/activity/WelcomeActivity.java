/*
 * Entry screen that first asks for eight runtime permissions and closes if the result is false. On
 * success it wires two buttons. Login goes to HomeActivity when a stored server config, server
 * session, company id, audio session and user sign are all present, and otherwise clears the user
 * and audio session and opens LoginActivity. Switch account always clears both and opens
 * LoginActivity.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.WelcomeButtonsBinding;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.startup.ActivityRegistry;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.util.UserSession2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WelcomeActivity extends BaseActivity {

    private WelcomeButtonsBinding binding;

    static {
        // Runs once when the class loads, before any instance, so the registry has its login and
        // member screens before anything uses it; both member entries point at
        // ClientMemberActivity.
        ActivityRegistry.loginActivity = LoginActivity.class;
        ActivityRegistry.clientMemberActivity = ClientMemberActivity.class;
        ActivityRegistry.memberActivity = ClientMemberActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
        requestPermissions();
    }

    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS};
        // Results are observed on the main thread because the handler may bind views or finish the
        // activity; the single Boolean emitted decides both paths.
        RxPermissions.getInstance(this).request(permissions).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                onPermissionResult(granted);
            }

            public void onPermissionResult(Boolean granted) {
                if (granted) {
                    bindClickListeners();
                } else {
                    finish();
                }
            }
        });
    }

    private void bindClickListeners() {
        // Config, session and audio session are read once at bind time, so the click check sees
        // their values from then, while the company id and user sign are read fresh on each click.
        AudioSession.Session audioSession = AudioSession.getInstance().getSession();
        CompanyEntity serverConfig = DoctorServerConfig.getServerConfig();
        AuthSessionEntity serverSession = DoctorServerConfig.getServerSession();
        RxViewAction.clickNoDouble(binding.loginButton).subscribe(o -> {
            // Any one of the five checks failing sends the user to login with the stored user and
            // audio session cleared.
            if (serverConfig == null || serverSession == null || TextUtils.isEmpty(DoctorServerConfig.getServerConfig().getCompanyId()) || audioSession == null || TextUtils.isEmpty(UserSession2.getInstance().getUser().getSign())) {
                UserSession2.getInstance().clearUser();
                AudioSession.getInstance().clearSession();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        });
        // Clears the stored user and audio session regardless of their state, then restarts at
        // login.
        RxViewAction.clickNoDouble(binding.switchAccountButton).subscribe(o -> {
            UserSession2.getInstance().clearUser();
            AudioSession.getInstance().clearSession();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }
}
