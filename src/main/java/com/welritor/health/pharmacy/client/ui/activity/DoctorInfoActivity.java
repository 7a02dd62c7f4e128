/*
 * Shows one doctor's profile from the DoctorModule passed under "arg_doctormodule". start builds
 * that intent, so callers need not know the key. bindData loads the avatar circle-cropped through
 * Glide with the default avatar as placeholder, then sets name and subtitle. It fills address and
 * major only when they are non-empty. With a null doctor nothing is bound and the layout keeps its
 * defaults.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.DoctorInfoBinding;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;

public class DoctorInfoActivity extends BaseActivity {

    private DoctorInfoBinding binding;
    private DoctorModule doctor;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_doctor_info);
        doctor = (DoctorModule) getIntent().getSerializableExtra("arg_doctormodule");
        bindData();
    }

    private void bindData() {
        if (doctor != null) {
            RequestOptions options;
            // The circle crop and the placeholder share one options object that is applied to the
            // Glide load below.
            options = RequestOptions.bitmapTransform(new CircleCrop());
            options.placeholder(R.drawable.avatar_default);
            Glide.with(this)
                    .load(doctor.getAvatarUrl())
                    .apply(options)
                    .into(binding.avatar);

            binding.doctorName.setText(doctor.getDoctorName());
            binding.keshiLevel.setText("全科" + "    " + doctor.getInfo());

            // Empty or null values are skipped, so the layout's own text stays in place instead of
            // being blanked.
            if (!TextUtils.isEmpty(doctor.getAddressWork())) {
                binding.address.setText(doctor.getAddressWork());
            }
            if (!TextUtils.isEmpty(doctor.getMajorInfo())) {
                binding.major.setText(doctor.getMajorInfo());
            }
        }
    }

    /**
     * Puts the doctor under the same key that onCreate reads, then starts the activity from the
     * given context.
     */
    public static void start(Context context, DoctorModule doctor) {
        Intent intent = new Intent(context,DoctorInfoActivity.class);
        intent.putExtra("arg_doctormodule",doctor);
        context.startActivity(intent);
    }
}
