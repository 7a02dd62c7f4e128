/*
 * A step that shows a list of DrugUseItem rows drawn by a DrugUseProvider set up with an item
 * type, with previous and save buttons that report to an EditUseListener. itemType comes from the
 * "arg_itemtype" argument and stays 0 without arguments. On phones the search area also acts as a
 * back control. On tablets that area is hidden, and save passes an empty map instead of null.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.SearchActionBinding;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.DrugUseProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugUseItem;

import java.util.HashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class AminprescEdituseFragment extends BaseFragment {

    private EditUseListener listener;

    /**
     * Read in onCreate and handed to DrugUseProvider in onActivityCreated, so it must be in the
     * arguments before the fragment is created.
     */
    private int itemType = 0;

    private SearchActionBinding binding;

    private Items items;
    private MultiTypeAdapter adapter;
    private DrugUseProvider editAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemType = getArguments().getInt("arg_itemtype");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_aminpresc_edituse, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        binding.recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        editAdapter = new DrugUseProvider(itemType);
        adapter.register(DrugUseItem.class, editAdapter);
        binding.recycler.setAdapter(adapter);
        binding.recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        binding.btnNext.setPrimaryAction();
        binding.btnNext.setValue("保存处方");
        binding.btnNext.setPadding(53, 0, 53, 0);
        binding.btnPrevious.setValue("上一步");
        binding.btnPrevious.setPadding(53, 0, 53, 0);
        binding.btnPrevious.setPrimaryBorderAction();
        // The Previous button reports onPrevious.
        binding.btnPrevious.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrevious();
            }
        });

        // On phones this listener stays in place and reports onSaveWithData(null).
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSaveWithData(null);
                }
            }
        });


        // On phones, tapping the search area also reports onPrevious.
        if (!AndroidUtilities.isTablet()) {
            binding.btnNext.setPadding(23, 0, 23, 0);
            binding.btnPrevious.setPadding(23, 0, 23, 0);
            binding.layoutSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrevious();
                    }
                }
            });
        } else {
            // On tablets the search area is hidden, and setOnClickListener replaces the earlier
            // save handler. The listener therefore gets null on phones and an empty map on
            // tablets.
            binding.layoutSearch.setVisibility(View.GONE);
            binding.btnNext.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSaveWithData(new HashMap<>());
                }
            });
        }
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    /**
     * Of these methods, the buttons here call only onSaveWithData and onPrevious.
     */
    public interface EditUseListener {
        void onSave();
        void onSaveWithData(HashMap<String, Object> map);
        void onPrevious();
    }

}
