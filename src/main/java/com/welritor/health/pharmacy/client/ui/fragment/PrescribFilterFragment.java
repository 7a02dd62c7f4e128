/*
 * Builds the prescription filter screen from groups the filter view model returns, then reports
 * the chosen values through a callback when OK is pressed. The "type" argument picks the title and
 * the query type, and "class_guid" goes with every load. Each server item becomes a text field, a
 * single-choice tag row, a date dialog or a pharmacist picker, and each writes its current value
 * into queryParams under the item key. defaultParams keeps the starting values so that Reset can
 * restore them. The pharmacist picker is a ViewStub panel, inflated on first use, that pages
 * through results from a second view model and writes the tapped name back.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.SearchListBinding;
import com.welritor.health.pharmacy.client.binding.DateSelectBinding;
import com.welritor.health.pharmacy.client.binding.NameHintBinding;
import com.welritor.health.pharmacy.client.binding.SelectYsBinding;
import com.welritor.health.pharmacy.client.binding.SelectableItemBinding;
import com.welritor.health.pharmacy.client.binding.SingleTextBinding;
import com.welritor.health.pharmacy.client.binding.TagFlowBinding;
import com.welritor.health.pharmacy.client.module.ChuFangData;
import com.welritor.health.pharmacy.client.module.DataBean;
import com.welritor.health.pharmacy.client.module.YSData;
import com.welritor.health.pharmacy.client.util.TimeUtils;
import com.welritor.health.pharmacy.client.ui.adapter.ChuFangTagAdapter;
import com.welritor.health.pharmacy.client.ui.adapter.YsSelectAdapter;
import com.welritor.health.pharmacy.client.ui.cells.FlowLayout.FlowLayout;
import com.welritor.health.pharmacy.client.ui.cells.FlowLayout.TagFlowLayout;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.viewmodel.YxtPrescribFilterViewModel;
import com.welritor.health.pharmacy.client.viewmodel.YxtPrescribYSViewModel;
import com.welritor.xsupport.ui.components.DatePicker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the stub listener so the pharmacist panel is wired up in onInflate when its ViewStub
 * is first inflated.
 */
public class PrescribFilterFragment extends Fragment implements ViewStub.OnInflateListener {

    /**
     * Receives the query parameter map when OK is pressed; it is the queryParams field itself, so
     * later edits in this fragment change the same map.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Passed to loadFilter: a "type" argument of 0 gives REAL_TIME and 1 gives HISTORY.
     */
    public enum QueryType {
        REAL_TIME,
        HISTORY
    }

    private Context context;
    private int classGuid;
    private SelectYsBinding binding;
    private YxtPrescribFilterViewModel filterViewModel;

    /**
     * Holds one tag layout per SELECT item, added in buildFilterGroups; Reset clears the selection
     * of each one.
     */
    private List<TagFlowLayout> selectedTagLayouts;
    /**
     * Current filter values keyed by the server item key; TEXT, SELECT, DATE and DATA_SELECT items
     * all write here, and OK hands this map to the callback.
     */
    private Map<String, String> queryParams;

    /**
     * Fields shared by every DATE item's dialog; -1 in pickedYear means no date has been picked
     * yet. The month is zero-based as the picker reports it.
     */
    private int pickedYear=-1;
    private int pickedMonth=-1;
    private int pickedDay=-1;
    private String selectedDate;

    /**
     * Each DATE item overwrites this, so it refers to the label of the last DATE item built.
     */
    private TextView dateView;

    /**
     * Maps each TEXT item's edit field to its query key, so OK can copy the typed text into
     * queryParams.
     */
    private Map<EditText, String> textFieldKeys;
    // handle name, query type and result key of the pharmacist lookup
    private Map<String, String> ysParams;

    private YxtPrescribYSViewModel ysViewModel;
    private List<YSData.DataBeanX.DataBean> ysList;
    /**
     * Page number of the next pharmacist load, sent as a string; refreshing true means the next
     * response replaces ysList instead of being appended to it.
     */
    private int page = 1;
    private boolean refreshing = true;
    private YsSelectAdapter resultAdapter;
    /**
     * Label and clear icon of the pharmacist picker being edited; they are set when items are
     * built and again on each click, so later calls style that picker.
     */
    private TextView selectedDrugView;
    private ImageView selectedDrugClearIcon;
    private Callback<Map<String, String>> resultCallback;
    // default values restored on reset
    private Map<String, String> defaultParams;

    /**
     * Search field of the pharmacist panel; it stays null until the stub is inflated, hence the
     * null check in hideSearchPanel.
     */
    private EditText searchEdit;
    private boolean searchPanelInflated = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the inflaters, adapters and dialogs created later in buildFilterGroups and
        // onInflate.
        context=getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding= DataBindingUtil.inflate(inflater, R.layout.fragment_prescrib_filter, container,false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before loadFilterData, since buildFilterGroups adds to this list when the filter
        // result arrives.
        selectedTagLayouts = new ArrayList<>();
        // Any "type" other than 0 or 1 sets no title, and loadFilterData then starts no filter
        // load.
        if (getArguments().getInt("type") == 0) {
            binding.tvRootTitle.setText("今日外来处方 > 筛选");
        } else if (getArguments().getInt("type") == 1) {
            binding.tvRootTitle.setText("历史外来处方 > 筛选");
        }
        loadFilterData();
        // Reset clears the tag selections and puts every default back into queryParams, so keys
        // left out of defaultParams keep their current values.
        RxViewAction.clickNoDouble(binding.tvFilterReset).subscribe(clickEvent -> {
            if (selectedTagLayouts.size() > 0) {
                for (int i = 0; i < selectedTagLayouts.size(); i++) {
                    selectedTagLayouts.get(i).clearSelection();

                }
            }
            for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
                queryParams.put(entry.getKey(),entry.getValue());
            }
            // Text fields are refilled with their defaults, and OK reads the fields back into
            // queryParams. textFieldKeys stays null until the filter result has arrived.
            if (textFieldKeys != null) {
                for (EditText editText : textFieldKeys.keySet()) {
                    editText.setText(defaultParams.get(textFieldKeys.get(editText)));
                }
            }
            if (selectedDrugView != null && selectedDrugClearIcon != null) {
                selectedDrugView.setBackgroundResource(R.drawable.shape_edit_bg);
                selectedDrugView.setTextColor(getResources().getColor(R.color.gray_text3));
                selectedDrugView.setText("选择药师");
                selectedDrugClearIcon.setVisibility(View.GONE);
            }
            if (dateView != null) {
                dateView.setText("选择日期");
            }

        });
        // Nothing happens unless setCallback was called first. Text field contents override
        // whatever queryParams held for those keys.
        RxViewAction.clickNoDouble(binding.tvFilterOk).subscribe(clickEvent -> {
            if (resultCallback != null) {
                // textFieldKeys stays null until the filter result has arrived.
                if (textFieldKeys != null) {
                    for (Map.Entry<EditText, String> entry : textFieldKeys.entrySet()) {
                        queryParams.put(entry.getValue(),entry.getKey().getText().toString());
                    }
                }
                resultCallback.onResult(queryParams);
                // Closes the pharmacist panel if open and, with an empty text, restores the
                // picker's unselected style when no name was chosen.
                hideSearchPanel("");
            }
        });


    }
    /**
     * Fresh maps are created here, before the observer can fire, because buildFilterGroups writes
     * into both.
     */
    private void loadFilterData() {
        queryParams = new HashMap<>();
        defaultParams=new HashMap<>();
        classGuid=getArguments().getInt("class_guid");
        filterViewModel= ViewModelProviders.of(this).get(YxtPrescribFilterViewModel.class);
        if (getArguments().getInt("type") == 0) {
            filterViewModel.loadFilter(QueryType.REAL_TIME,classGuid);
        } else if (getArguments().getInt("type") == 1) {
            filterViewModel.loadFilter(QueryType.HISTORY,classGuid);
        }

        Log.e("classGuid", "" + classGuid);
        // The observer casts the raw value to DataBean, and only a code of 200 builds the filter
        // groups; other codes leave the screen empty.
        filterViewModel.getFilterResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                handleFilterResult((DataBean) object);
            }
            public void handleFilterResult(DataBean<ArrayList<ChuFangData.DataBean>,String> response) {
                if (response.getCode() == 200) {
                    ArrayList<ChuFangData.DataBean> list = response.getData();
                    buildFilterGroups(list);
                }

            }
        });

    }
    /**
     * Each group adds a title, a panel of its items and a divider line to layoutContent in that
     * order. Item values are recorded in queryParams and defaultParams as they are built.
     */
    private void buildFilterGroups(List<ChuFangData.DataBean>filterGroups) {
        textFieldKeys = new HashMap<>();
        ysParams=new HashMap<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ChuFangData.DataBean group : filterGroups) {
            final SingleTextBinding titleBinding = DataBindingUtil.inflate(inflater, R.layout.layout_prescrib_filter_title, binding.layoutContent, false);
            titleBinding.text.setText(group.getGroupName());
            final LinearLayout panel = (LinearLayout) inflater.inflate(R.layout.layout_prescrib_filter_content, binding.layoutContent, false);
            View line = inflater.inflate(R.layout.layout_prescrib_filter_view_line, binding.layoutContent, false);

            for (ChuFangData.DataBean.GroupItemsBean item :group.getGroupItems()) {
                // Item types are matched by exact string; an item of any other type adds nothing
                // to the panel or the maps.
                if (item.getType().equals("TEXT")) {
                    NameHintBinding nameHintBinding = DataBindingUtil.inflate(inflater, R.layout.layout_prescrib_filter_text, panel, false);
                    nameHintBinding.nameText.setText(item.getName());
                    nameHintBinding.hintEdit.setHint("请输入"+item.getName());
                    nameHintBinding.hintEdit.setText(item.getDefaultValue());
                    textFieldKeys.put(nameHintBinding.hintEdit, item.getKey());
                    panel.addView(nameHintBinding.getRoot());
                    queryParams.put(item.getKey(),item.getDefaultValue());
                    defaultParams.put(item.getKey(),item.getDefaultValue());

                } else if (item.getType().equals("SELECT")) {
                    TagFlowBinding tagFlowBinding = DataBindingUtil.inflate(inflater, R.layout.layout_prescrib_filter_select, panel, false);
                    tagFlowBinding.checkTitleText.setText(item.getName());
                    // Single selection with the first tag preselected; the item's default value is
                    // still what queryParams holds until a tag is tapped.
                    tagFlowBinding.flowLayout.setMaxSelectCount(1);
                    ChuFangTagAdapter tagAdapter = new ChuFangTagAdapter(context, item.getItems(), tagFlowBinding.flowLayout);
                    tagAdapter.setSelectedPositions(new int[]{0});
                    tagFlowBinding.flowLayout.setAdapter(tagAdapter);
                    tagFlowBinding.flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {

                            // A tap stores the key of the tapped option, not its label, e.g.
                            // tapping position 2 stores item.getItems().get(2).getKey().
                            queryParams.put(item.getKey(),item.getItems().get(position).getKey());
                            return true;
                        }
                    });
                    selectedTagLayouts.add(tagFlowBinding.flowLayout);
                    panel.addView(tagFlowBinding.getRoot());
                    queryParams.put(item.getKey(),item.getDefaultValue());
                    defaultParams.put(item.getKey(),item.getDefaultValue());

                } else if (item.getType().equals("DATE")) {
                    DateSelectBinding dateSelectBinding = DataBindingUtil.inflate(inflater, R.layout.layout_prescrib_filter_date, panel, false);
                    dateSelectBinding.subDateText.setText(item.getName());
                    dateSelectBinding.selectDateText.setText("选择日期");
                    // The date label starts as the placeholder even though queryParams holds the
                    // default value.
                    dateView = dateSelectBinding.selectDateText;
                    panel.addView(dateSelectBinding.getRoot());
                    setupDatePicker(item,dateSelectBinding.selectDateText,dateSelectBinding.getRoot());
                    queryParams.put(item.getKey(),item.getDefaultValue());
                    defaultParams.put(item.getKey(),item.getDefaultValue());

                } else if (item.getType().equals("DATA_SELECT")) {
                    // These three entries are overwritten by each DATA_SELECT item, so the search
                    // panel loads with the last such item's handle name and query type and writes
                    // its key.
                    ysParams.put("name",item.getHandleName());
                    ysParams.put("type",item.getQueryType());
                    ysParams.put("ysKey",item.getKey());

                    // Registering here means onInflate is only wired up when a DATA_SELECT item
                    // exists.
                    binding.vsSelectYs.setOnInflateListener(this);
                    final SelectableItemBinding dataSelectBinding = DataBindingUtil.inflate(inflater, R.layout.layout_prescrib_filter_data_select, panel, false);
                    dataSelectBinding.selectYsText.setText(item.getName());
                    dataSelectBinding.shYsText.setText("选择药师");
                    dataSelectBinding.shYsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records which picker opened the panel, so hideSearchPanel styles
                            // this label when a name is tapped.
                            selectedDrugView = dataSelectBinding.shYsText;
                            selectedDrugClearIcon = dataSelectBinding.removeIcon;
                            showSearchPanel();
                        }
                    });
                    dataSelectBinding.removeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedDrugView=dataSelectBinding.shYsText;
                            selectedDrugClearIcon=dataSelectBinding.removeIcon;
                            dataSelectBinding.shYsText.setBackgroundResource(R.drawable.shape_edit_bg);
                            dataSelectBinding.shYsText.setTextColor(getResources().getColor(R.color.gray_text3));

                            dataSelectBinding.shYsText.setText("选择药师");
                            dataSelectBinding.removeIcon.setVisibility(View.GONE);
                            // Clearing puts the item's default back into queryParams; the search
                            // panel's text and list stay as they were.
                            queryParams.put(item.getKey(),item.getDefaultValue());


                        }
                    });
                    // Until a picker is clicked, the last DATA_SELECT built is the one Reset and
                    // hideSearchPanel restyle.
                    selectedDrugView=dataSelectBinding.shYsText;
                    selectedDrugClearIcon=dataSelectBinding.removeIcon;
                    panel.addView(dataSelectBinding.getRoot());
                    queryParams.put(item.getKey(),item.getDefaultValue());
                    defaultParams.put(item.getKey(),item.getDefaultValue());
                }
            }

            binding.layoutContent.addView(titleBinding.getRoot());
            binding.layoutContent.addView(panel);
            binding.layoutContent.addView(line);


        }
    }

    /**
     * Builds one dialog per DATE item, shown when its label is clicked; the item's format string
     * parses the default, minimum and maximum values.
     */
    private void setupDatePicker(ChuFangData.DataBean.GroupItemsBean item, TextView dateView, View itemView) {
        final DatePicker datePicker = new DatePicker(context);
        LinearLayout dateLayout = new LinearLayout(context);
        dateLayout.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dateLayout);
        SimpleDateFormat sdf = new SimpleDateFormat(item.getFormat());
        // A default that does not match the format leaves the picker at the current date.
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(sdf.parse(item.getDefaultValue()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If the minimum or maximum fails to parse, neither the range nor the change listener is
        // set, so pickedYear stays -1 and confirming writes the default.
        try {
            Calendar minDate = Calendar.getInstance();
            minDate.setTime(sdf.parse(item.getMinValue()));
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTime(sdf.parse(item.getMaxValue()));
            datePicker.setRange(minDate, maxDate);
            datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    pickedYear=year;
                    pickedMonth=monthOfYear;
                    pickedDay=dayOfMonth;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same dialog instance is shown on every click, so the picker keeps its last position
        // between openings.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();

            }
        });


        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                page = 1;
                refreshing = true;
                // Month is zero-based, so +1 is added before padding; e.g. picker month 0 and day
                // 5 give "-01-05" after the year.
                selectedDate=pickedYear+"-"+ TimeUtils.padZero(pickedMonth+1)+"-"+TimeUtils.padZero(pickedDay);
                // nothing picked yet: fall back to the default date
                if (pickedYear == -1) {
                    dateView.setText(item.getDefaultValue());
                    queryParams.put(item.getKey(),item.getDefaultValue());

                } else {
                    dateView.setText(selectedDate);
                    queryParams.put(item.getKey(),selectedDate);

                }
                dialog.dismiss();
            }
        });

    }
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // This local binding is the search panel's layout and hides the fragment's binding field
        // throughout this method, so refresh and layoutContent below belong to the panel.
        SearchListBinding binding = DataBindingUtil.bind(inflated);
        searchEdit = binding.searchEdit;
        ysList = new ArrayList<>();
        resultAdapter = new YsSelectAdapter(context, ysList);
        binding.recycler.setAdapter(resultAdapter);

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchPanel("");
            }
        });
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change resets paging and reloads page 1 with the typed text.
                page = 1;
                refreshing = true;
                // The page is passed as "1" directly rather than from the field, which was just
                // set to 1 as well.
                ysViewModel.loadYsList(classGuid,ysParams.get("name"),ysParams.get("type"),"1",s.toString());

            }
        });


        resultAdapter.setOnItemClickListener(new YsSelectAdapter.SelectItemClickListener<YSData.DataBeanX.DataBean>() {
            @Override
            public void onItemClick(int position, View childItem, YSData.DataBeanX.DataBean item) {
                // The pharmacist's name, not an id, is stored under the key the DATA_SELECT item
                // supplied.
                queryParams.put(ysParams.get("ysKey"),item.getName());
                hideSearchPanel(item.getName());


            }
        });
        // The first load runs here with an empty query, before the observer below is attached.
        ysViewModel= ViewModelProviders.of(this).get(YxtPrescribYSViewModel.class);
        ysViewModel.loadYsList(classGuid,ysParams.get("name"),ysParams.get("type"),""+page,"");

        // Handles both refresh and load-more responses; refreshing decides whether rows are
        // replaced or appended.
        ysViewModel.getYsResult().observe(this, response -> {

            if (response.getCode() == 200) {
                if (refreshing) {
                    ysList.clear();
                }
                // An empty page ends paging: a refresh shows the no-data message row, while a
                // load-more just stops, keeping the rows already shown.
                if (response.getData().size() < 1) {
                    if (refreshing) {
                        binding.refresh.finishRefreshWithNoMoreData();
                        showMessage("没有查询到数据", true, false);
                    } else {
                        binding.refresh.finishLoadMoreWithNoMoreData();
                    }
                    resultAdapter.notifyDataSetChanged();
                    binding.refresh.setEnableLoadMore(false);
                    // The early return skips finishRefresh, finishLoadMore and hiding
                    // layoutContent below.
                    return;
                }
                ysList.addAll(response.getData());
                resultAdapter.notifyDataSetChanged();
            } else {
                // An error after rows exist shows the message without a retry label, clearing the
                // rows only on a refresh; with no rows it shows the message with the retry label.
                if (ysList.size() > 0) {
                    showMessage(response.getMessage(), refreshing, false);
                } else {
                    showMessage(response.getMessage(), true, true);
                }
                binding.refresh.setEnableLoadMore(false);
            }

            resultAdapter.notifyDataSetChanged();
            binding.refresh.finishRefresh();
            binding.refresh.finishLoadMore();
            // showMessage always leaves a message row in ysList, so the response code is checked
            // as well.
            if (response.getCode() == 200 && ysList.size() > 0) {
                binding.refresh.setEnableLoadMore(true);
            } else {
                binding.refresh.setEnableLoadMore(false);
            }
            // The panel's layoutContent is hidden after every response that gets past the
            // empty-page check.
            binding.layoutContent.setVisibility(View.GONE);
        });

        // Load-more stays off until a response with data arrives.
        binding.refresh.setEnableLoadMore(false);

        binding.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the current search text, e.g. after pages 1 and 2 it asks for
                // page 3 with that text and appends the rows.
                page++;
                refreshing = false;
                ysViewModel.loadYsList(classGuid,ysParams.get("name"),ysParams.get("type"),""+page, binding.searchEdit.getText().toString());
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads page 1 with the current search text, replacing the list.
                page = 1;
                refreshing = true;
                ysViewModel.loadYsList(classGuid,ysParams.get("name"),ysParams.get("type"),""+page, binding.searchEdit.getText().toString());
            }
        });



    }
    public void setCallback(Callback<Map<String, String>> callback) {
        this.resultCallback = callback;
    }
    private void showSearchPanel() {
        // The first call only inflates the stub, which runs onInflate and its initial load. Later
        // calls show the clear icon and reload with an empty query at page 1.
        if (!searchPanelInflated) {
            binding.vsSelectYs.getViewStub().inflate();
            searchPanelInflated = true;
        } else {
            selectedDrugClearIcon.setVisibility(View.VISIBLE);
            page = 1;
            refreshing = true;
            ysViewModel.loadYsList(classGuid, ysParams.get("name"), ysParams.get("type"), "" + page,"");
        }
        // Slides the panel in from its own width to the right over 400 ms, and hides the filter
        // form while it shows.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        animation.setDuration(400);
        binding.vsSelectYs.getBinding().getRoot().startAnimation(animation);
        binding.vsSelectYs.getBinding().getRoot().setVisibility(View.VISIBLE);
        binding.layoutFilter.setVisibility(View.GONE);
    }
    private void hideSearchPanel(String text) {
        // The reverse slide runs only if the panel exists; the filter form is shown either way.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        animation.setDuration(400);
        if (searchPanelInflated) {
            binding.vsSelectYs.getBinding().getRoot().startAnimation(animation);
            binding.vsSelectYs.getBinding().getRoot().setVisibility(View.GONE);
        }
        binding.layoutFilter.setVisibility(View.VISIBLE);
        // An empty text keeps the label and, while no pharmacist is chosen, restores the
        // unselected style. A name shows it with the checked style and the clear icon.
        if (TextUtils.isEmpty(text)) {
            if (selectedDrugView != null&& selectedDrugClearIcon!=null
                    && "选择药师".equals(selectedDrugView.getText().toString())) {
                selectedDrugView.setBackgroundResource(R.drawable.shape_edit_bg);
                selectedDrugView.setTextColor(getResources().getColor(R.color.gray_text3));

                selectedDrugClearIcon.setVisibility(View.GONE);
            }
        } else {
            if (selectedDrugView !=null) {
                selectedDrugView.setText(text);
                selectedDrugView.setBackgroundResource(R.drawable.shape_chufang_check);
                selectedDrugView.setTextColor(getResources().getColor(R.color.white));

            }
            if (selectedDrugClearIcon!=null) {
                selectedDrugClearIcon.setVisibility(View.VISIBLE);
            }
        }



        // Clearing the field also runs the search watcher set up in onInflate, which reloads page
        // 1 with an empty query.
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }

    /**
     * Adds one message row to ysList through the same adapter as the results; showReload clears
     * the list first, and update adds the retry label.
     */
    public void showMessage(CharSequence message, boolean showReload, boolean update) {

        if (showReload) {
            ysList.clear();

        }
        // The message is wrapped as a list item, so ysList holds a non-empty row even when no
        // pharmacist was found.
        ysList.add(new YSData.DataBeanX.DataBean(new ErrorMessageItem(message, update ? "重试" : "")));
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }

    }
}
