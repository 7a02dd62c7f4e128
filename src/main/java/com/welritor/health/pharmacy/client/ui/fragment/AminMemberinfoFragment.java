/*
 * A form step that collects a patient's name, age, phone, gender and disease, checks that the text
 * fields are filled, and then tells a listener to go on. The disease is chosen from a searchable
 * popup. Its entries are the maps passed to newInstance and read back in onCreate. Picking a row
 * writes its "name" into the disease field and keeps the map in selectedItem. The host reads the
 * answers through the public getters, typically after onNext.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.PatientFormBaseBinding;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.util.PopupLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AminMemberinfoFragment extends BaseFragment {

    private PatientFormBaseBinding binding;
    /**
     * Every map must hold a "name" entry, because both the filter and the popup adapter call
     * get("name").toString() on it.
     */
    private ArrayList<HashMap> diseaseList = new ArrayList<>();
    private NextListener listener;

    private PopupWindow popupWindow;
    /**
     * Stays null until a popup row is picked. validateInput checks the field text, not this map.
     */
    private HashMap selectedItem;

    public static AminMemberinfoFragment newInstance(ArrayList<HashMap> diseaseList) {
        AminMemberinfoFragment fragment = new AminMemberinfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_diseaselist", diseaseList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the list stored by newInstance; without arguments the empty list
            // set at declaration is kept.
            diseaseList = (ArrayList<HashMap>) getArguments().getSerializable("arg_diseaselist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_amin_memberinfo, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Male is preselected, so getGender yields 1 unless the other radio is chosen.
        binding.radioMan.setChecked(true);
        binding.btnNext.setPrimaryAction();
        binding.btnNext.setValue("下一步");
        // View.setPadding takes raw pixels, not dp.
        binding.btnNext.setPadding(53, 0, 53, 0);
        // Nothing reaches the listener until every required field is non-empty.
        binding.btnNext.setOnClickListener(v -> {
            if (!validateInput()) {
                return;
            }
            if (listener != null) {
                listener.onNext();
            }
        });
        binding.editBingzheng.setOnClickListener(v -> {
            showSearchPopup(new ArrayList<>());
        });
        // On phones the side margins are zeroed and the button gets narrower padding.
        if (!AndroidUtilities.isTablet()) {
            FrameLayout.LayoutParams lpParams = (FrameLayout.LayoutParams) binding.layoutContent.getLayoutParams();
            lpParams.leftMargin = AndroidUtilities.dp(0);
            lpParams.rightMargin = AndroidUtilities.dp(0);
            binding.layoutContent.setLayoutParams(lpParams);
            binding.btnNext.setPadding(23, 0, 23, 0);
        }
    }

    @SuppressLint("WrongConstant")
    private void showSearchPopup(List<String> hintList) {
        View contentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popup_search_list, null);
        popupWindow = new PopupWindow(contentLayout, binding.layoutBingzheng.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background is set so touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        RecyclerView recycler = contentLayout.findViewById(R.id.recycler);
        // items is the visible, filtered list. bakItems is the full disease list, and every filter
        // pass rebuilds items from it.
        List<HashMap> items = new ArrayList<>();
        List<HashMap> bakItems = diseaseList;

        PopupAdapter adapter = new PopupAdapter(items);
        // p indexes the current filtered list, so the picked map is the one on screen.
        adapter.setItemClickListener((v, p) -> {
            this.binding.editBingzheng.setText(items.get(p).get("name").toString());
            selectedItem = items.get(p);
            popupWindow.dismiss();
        });
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        EditText editText = contentLayout.findViewById(R.id.edit_search);
        items.addAll(bakItems);
        adapter.notifyDataSetChanged();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                items.clear();
                if (TextUtils.isEmpty(s.toString())) {
                    items.addAll(bakItems);
                    adapter.notifyDataSetChanged();
                } else {
                    for (HashMap item : bakItems) {
                        if (item.get("name").toString().contains(s.toString())) {
                            items.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Screen offsets for the popup, worked out from the anchor row and the content view.
        int[] location = PopupLocator.calculatePopupPosition(binding.layoutBingzheng, contentLayout);
        // A showing popup is dismissed and the keyboard hidden; otherwise it is shown at the
        // computed offset from the top-start corner.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            AndroidUtilities.hideKeyboard(contentLayout);
        } else {
            popupWindow.showAtLocation(binding.layoutBingzheng, Gravity.START | Gravity.TOP, location[0], location[1]);
        }
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    /**
     * Fields are checked in order: name, age, phone, disease. The first empty one shows its toast
     * and stops; only emptiness is tested, not format.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(getPatientName())) {
            Toast.makeText(getContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(getAge())) {
            Toast.makeText(getContext(), "请填写年龄", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(getPhone())) {
            Toast.makeText(getContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(getDisease())) {
            Toast.makeText(getContext(), "请选择病症", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void setNextListener(NextListener listener) {
        this.listener = listener;
    }

    public String getPatientName() {
        return binding.editName.getText().toString();
    }

    public String getAge() {
        return binding.editAge.getText().toString();
    }

    /**
     * Returns 1 for radioMan and 2 for radioWuman, and falls back to 1 when neither is checked.
     */
    public int getGender() {
        if (binding.radioMan.isChecked()) {
            return 1;
        }
        if (binding.radioWuman.isChecked()) {
            return 2;
        }
        return 1;
    }

    public String getPhone() {
        return binding.editPhone.getText().toString();
    }

    public String getDisease() {
        return binding.editBingzheng.getText().toString();
    }

    public HashMap getSelectedDisease() {
        return selectedItem;
    }

    public interface NextListener {
        void onNext();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so filtering that list and
     * calling notifyDataSetChanged updates the rows.
     */
    public static class PopupAdapter extends RecyclerView.Adapter {

        private List<HashMap> items;
        private ItemClickListener itemClickListener;

        interface ItemClickListener {
            void onItemClick(View view, int position);
        }

        public PopupAdapter(List<HashMap> items) {
            this.items = items;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_text);
            }
        }

        public PopupAdapter.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_list, parent, false);
            return new PopupAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PopupAdapter.ItemViewHolder) holder, position);
        }

        /**
         * The click handler captures the position at bind time. It is attached only if a listener
         * was set before binding, which is why showSearchPopup sets it before setAdapter.
         */
        public void bindItem(PopupAdapter.ItemViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).get("name").toString());
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    itemClickListener.onItemClick(v, position);
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

}
