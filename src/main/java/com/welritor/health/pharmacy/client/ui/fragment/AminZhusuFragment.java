/*
 * A form step for an illness description and a second text field, with previous and next buttons
 * that report to a StepListener. Next reaches the listener only when the description is non-empty.
 * Previous always reaches it. The host reads the entered text through getDescription and
 * getDuration.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.IllnessFormBaseBinding;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;

public class AminZhusuFragment extends BaseFragment {

    private IllnessFormBaseBinding binding;

    private StepListener listener;

    public static AminZhusuFragment newInstance() {
        // The arguments bundle is empty; nothing is read from it in onCreate.
        AminZhusuFragment fragment = new AminZhusuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_amin_zhusu, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.btnNext.setPrimaryAction();
        binding.btnNext.setValue("下一步");
        binding.btnNext.setPadding(53, 0, 53, 0);
        binding.btnPrevious.setValue("上一步");
        binding.btnPrevious.setPadding(53, 0, 53, 0);
        binding.btnPrevious.setPrimaryBorderAction();
        binding.btnPrevious.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrevious();
            }
        });
        // Validation runs first, so an empty description stops here with a toast.
        binding.btnNext.setOnClickListener(v -> {
            if (!validateInput()) {
                return;
            }
            if (listener != null) {
                listener.onNext();
            }
        });
        // On phones the side margins are zeroed and both buttons get narrower padding.
        if (!AndroidUtilities.isTablet()) {
            FrameLayout.LayoutParams lpParams = (FrameLayout.LayoutParams) binding.layoutContent.getLayoutParams();
            lpParams.leftMargin = AndroidUtilities.dp(0);
            lpParams.rightMargin = AndroidUtilities.dp(0);
            binding.layoutContent.setLayoutParams(lpParams);
            binding.btnNext.setPadding(23, 0, 23, 0);
            binding.btnPrevious.setPadding(23, 0, 23, 0);
        }
    }

    /**
     * Only the description is required; the other field may be blank.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(getDescription())) {
            Toast.makeText(getContext(), "请填写病情描述", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    public String getDescription() {
        return binding.editIllnessDesc.getText().toString();
    }

    /**
     * Returns the text of the editRecentDrug field; it is not validated.
     */
    public String getDuration() {
        return binding.editRecentDrug.getText().toString();
    }

    public interface StepListener {
        void onNext();

        void onPrevious();
    }

}
