/*
 * A prescription step that hosts two child fragments: a prescription editor and a drug search. A
 * drug checked in the search is passed straight to the editor's handleSearchResult. On tablets
 * both panes show side by side. On phones only the editor is added and the right pane is hidden.
 * The previous and save buttons report to a PrescribListener, and getPrescription returns the
 * editor's items.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionButtonsBinding;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugSearchItem;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;

public class AminPrescFragment extends BaseFragment {

    private ActionButtonsBinding binding;

    /**
     * Both children are created in onActivityCreated, so getPrescription must not be called before
     * then.
     */
    private UploadPrescribUseFragment uploadFragment;
    private SearchDrugFragment searchFragment;
    private PrescribListener listener;

    public static AminPrescFragment newInstance() {
        return new AminPrescFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_amin_presc, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tablet and phone editor setups differ only in the second argument, 1 versus 0.
        if (AndroidUtilities.isTablet()) {
            uploadFragment = UploadPrescribUseFragment.newInstance(true, 1, false, true, false,
                    UploadPrescribUseFragment.PageType.AMINQUISTION);
        } else {
            uploadFragment = UploadPrescribUseFragment.newInstance(true, 0, false, true, false,
                    UploadPrescribUseFragment.PageType.AMINQUISTION);
        }
        // Replaces whatever occupies the left container, so only one editor lives there.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_left, uploadFragment).commit();
        if (AndroidUtilities.isTablet()) {
            searchFragment = SearchDrugFragment.newInstance(0, false);
        } else {
            searchFragment = SearchDrugFragment.newInstance(0, true);
        }
        // The check listener forwards all eight values unchanged to the editor.
        searchFragment.setItemCheckListener(new SearchDrugFragment.DrugItemCheckListener() {
            @Override
            public void onItemChecked(DrugSearchItem drugSearchItem, boolean resetState, List<String> defaultUseTxt, List<String> defaultDrugTxt, List<String> useList, List<String> drugUseList, List<String> typeList, HashMap item) {
                uploadFragment.handleSearchResult(drugSearchItem, resetState, defaultUseTxt, defaultDrugTxt,
                        useList, drugUseList, typeList, item);
            }
        });
        // On phones the search fragment is created and wired up but never added, and its container
        // is hidden.
        if (AndroidUtilities.isTablet()) {
            getChildFragmentManager().beginTransaction().replace(R.id.layout_right, searchFragment).commit();
        } else {
            binding.layoutRight.setVisibility(View.GONE);
        }
        binding.btnNext.setPrimaryAction();
        binding.btnNext.setValue("保存处方");
        binding.btnNext.setPadding(53, 0, 53, 0);
        binding.btnPrevious.setValue("上一步");
        binding.btnPrevious.setPadding(53, 0, 53, 0);
        binding.btnPrevious.setPrimaryBorderAction();
        binding.btnPrevious.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrevious();
            }
        });
        // Save goes through RxViewAction.clickNoDouble rather than a plain click listener;
        // previous uses a plain listener.
        RxViewAction.clickNoDouble(binding.btnNext).subscribe(v -> {
            if (listener != null) {
                listener.onSave();
            }
        });
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    /**
     * Returns the live item list of the editor fragment.
     */
    public Items getPrescription() {
        return uploadFragment.getItems();
    }

    public void setListener(PrescribListener listener) {
        this.listener = listener;
    }

    public interface PrescribListener {
        void onSave();
        void onPrevious();
    }

}
