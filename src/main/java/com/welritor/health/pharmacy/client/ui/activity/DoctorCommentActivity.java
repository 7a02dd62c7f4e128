/*
 * Shows a rating screen for one doctor. It reads a DoctorModule from the intent extra
 * "arg_doctormodule", fills a header with avatar, name and subtitle, and lays five fixed tag items
 * out as chips in the recycler. Both buttons end by opening the main activity and finishing this
 * one; the right button first shows a progress message for 500 ms. onCreate must set the content
 * view and read the doctor before initViews, because initViews reads both.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionCellsImageBinding;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.navigation.Navigator;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.CommentTagAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.CommentTagItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class DoctorCommentActivity extends BaseActivity {

  private ActionCellsImageBinding binding;

  private MultiTypeAdapter adapter;
  /**
   * The adapter is built on this same list, so tags added to it appear once notifyDataSetChanged
   * runs.
   */
  private Items items = new Items();

  private DoctorModule doctor;


  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_doctor_comment);
    doctor = (DoctorModule) getIntent().getSerializableExtra("arg_doctormodule");
    initViews();
  }

  private void initViews() {
    // The placeholder is set before the null check, so a missing doctor still shows the default
    // avatar.
    binding.cloudImage.setPlaceholderImage(getResources().getDrawable(R.drawable.avatar_default));
    if (doctor != null) {
      binding.cloudImage.setRound(AndroidUtilities.dp(36));
      binding.cloudImage.setImagePath(doctor.getAvatarUrl());

      binding.titleText.setText(doctor.getDoctorName());
      // The subtitle is a fixed department label, four spaces, then getInfo().
      binding.subtitleText.setText("全科" + "    " + doctor.getInfo() );
    }

    binding.cellRight.setPrimaryAction();
    binding.cellRight.setValue("提交");
    binding.cellRight.setPadding(53,0,53,0);

    binding.cellLeft.setValue("取消");
    binding.cellLeft.setPadding(53,0,53,0);
    binding.cellLeft.setPrimaryBorderAction();

    binding.cellRight.setOnClickListener(view -> {
      needShowProgress("提交中...");
      // The delayed Runnable is posted through the clicked view, so it runs on the main thread
      // about 500 ms later. That lets it touch the progress UI and finish the activity.
      view.postDelayed(() -> {
        needHideProgress();
        Navigator.openMainActivity(this);
        finish();
      }, 500);
    });

    binding.cellLeft.setOnClickListener(view -> {
      Navigator.openMainActivity(this);
      finish();
    });

    ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(this)
        .setOrientation(1)
        .build();
    adapter = new MultiTypeAdapter(items);

    binding.recycler.setLayoutManager(layoutManager);

    // The binder is registered before the list is filled and bound, so each CommentTagItem has a
    // view type to render with.
    adapter.register(CommentTagItem.class, new CommentTagAdapter());
    binding.recycler.setAdapter(adapter);
    // Computed once and captured by the decoration. Only the top offset is set, giving each chip a
    // 3 dp gap above it; the other sides keep what super sets.
    int offset = AndroidUtilities.dp(3);

    binding.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = offset;
      }
    });
    String[] tagName = {"医生服务专业", "医生回复及时", "医生很贴心", "门店服务真贴心", "门店专业"};
    for (String name : tagName) {
      CommentTagItem commentTagItem = new CommentTagItem();
      commentTagItem.setTagName(name);
      items.add(commentTagItem);
    }
    // A full refresh is needed because the items were added after setAdapter.
    adapter.notifyDataSetChanged();
  }

}
