/*
 * Shows a pharmacist's details. newInstance stores a HashMap as a serializable argument and
 * onCreate reads it back. Once the activity exists, the avatar, name, phone and certificate views
 * are filled from the keys IMGURL, NAME, PHONE and CERTURL, and the register image from
 * REGISTERURL when that key is present.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.MemberItemBaseBinding;
import com.welritor.health.pharmacy.client.util.ToastUtils2;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseBSDFragment;

import java.util.HashMap;

/**
 * 药师信息详情，包括 药师头像 药师姓名 药师电话 药师从业资格证
 */

public class PharmacistInfoFragment extends BaseBSDFragment {
  private MemberItemBaseBinding binding;
  private static final String ARG_pharmacist_info = "arg_pharmacist_info";
  /**
   * Set in onCreate from the arguments; onActivityCreated reads it directly, so the fragment has
   * to be created through newInstance.
   */
  private HashMap pharmacistInfo = null;

  public static PharmacistInfoFragment newInstance(HashMap ph) {
    PharmacistInfoFragment fragment = new PharmacistInfoFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(ARG_pharmacist_info,ph);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(getArguments()!=null) {
      pharmacistInfo = (HashMap) getArguments().get(ARG_pharmacist_info);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pharmacist_info, container, false);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The avatar loads as a circle with the default avatar drawable as its fallback, while the
    // certificate is passed -1 instead of a drawable.
    ToastUtils2.loadCircleImage(pharmacistInfo.get("IMGURL").toString(),
            R.drawable.avatar_default,binding.imgAvatar);
    // NAME, PHONE, IMGURL and CERTURL must map to non-null values, since toString is called on
    // each one.
    binding.tvName.setText(pharmacistInfo.get("NAME").toString());
    binding.tvPhone.setText(pharmacistInfo.get("PHONE").toString());
    ToastUtils2.loadImage(pharmacistInfo.get("CERTURL").toString(),-1,binding.imgCert);
    // REGISTERURL is optional, so its image is only loaded when the key exists.
    if(pharmacistInfo.containsKey("REGISTERURL")){
      ToastUtils2.loadImage(pharmacistInfo.get("REGISTERURL").toString(),-1,binding.imgRegister);
    }
  }
}
