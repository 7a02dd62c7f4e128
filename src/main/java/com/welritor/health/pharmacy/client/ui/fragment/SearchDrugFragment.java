/*
 * A search dialog for drugs. The user types a keyword and the view model loads the matching drugs
 * one page at a time. Its observer either appends each page to one shared item list or replaces
 * the list, and the list backs a RecyclerView that shows three kinds of row: drug, loading and
 * error. When a drug's operation checkbox is toggled, the item's encoded dosage fields are split
 * into value lists plus suffixes and passed to the registered DrugItemCheckListener. The layout
 * and the dialog type depend on the item type, the popup flag and whether the device is a tablet,
 * all fixed at creation.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.DrugSearchBinding;
import com.welritor.health.pharmacy.client.binding.DrugSearchHeaderBinding;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseBSDFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.DrugSearchAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugSearchItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.viewmodel.SearchDrugVModel;
import com.welritor.xsupport.ui.delegate.LoadingItemDelegate;
import com.welritor.xsupport.ui.item.LoadingItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchDrugFragment extends BaseBSDFragment{

    private Items dataList;
    private MultiTypeAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private TextView countView;
    private EditText searchInput;
    private DrugSearchAdapter drugAdapter;
    private TextView searchButton;
    /**
     * Optional; if it is null, checkbox taps are ignored entirely, including updating the item's
     * checked state.
     */
    private DrugItemCheckListener listener;//添加按钮监听器
    /**
     * 0 selects the compact layout with a bound header; any other value selects the full-screen
     * "big" layout. The value is also passed to DrugSearchAdapter.
     */
    private int itemType=0;
    /**
     * When true, tapping a checkbox or the outer layout dismisses the dialog.
     */
    private boolean isPopup=true;//是否是浮动窗
    /**
     * Only one of binding and bigBinding is set, depending on itemType; binding being non-null
     * therefore also means the compact layout is in use.
     */
    private DrugSearchHeaderBinding binding;
    private DrugSearchBinding bigBinding;
    //向外提供参数的接口
    public interface DrugItemCheckListener{
        void onItemChecked(DrugSearchItem drugSearchItem,boolean checked,
                           List<String> days ,List<String> times,List<String> counts,
                           List<String> unitIds,List<String> usageCodes,HashMap params);
    }

    public void setItemCheckListener(DrugItemCheckListener listener){
        this.listener=listener;
    }

    //保存参数
    private List<String> days=new ArrayList<>();//天数
    private List<String> times=new ArrayList<>();//次数
    private List<String> counts=new ArrayList<>();//每次的量
    private List<String> unitIds=new ArrayList<>();//每次量的单位
    private List<String> usages=new ArrayList<>();//用法

    /**
     * One map is reused for every checkbox callback, so its entries are overwritten each time and
     * the listener receives the same instance again.
     */
    private HashMap<String,Object> params=new HashMap<>();//把各参数用key=days/times/count/unitids/usage重新解析

    /**
     * A single instance is reused, so setLoading can remove exactly the row it added earlier.
     */
    private final LoadingItem loadingItem = new LoadingItem();
    /**
     * Pages start at 1; a new search resets this value and each load-more increments it.
     */
    private int pageIndex=1;
    private String searchKey="";
    /**
     * True means the next successful result replaces the list (new search); false means it is
     * appended (load more).
     */
    private boolean refreshing=true;
    private SearchDrugVModel viewModel;

    /**
     * Arguments go through the Bundle so that onCreate can restore them if the system recreates
     * the fragment.
     */
    public static SearchDrugFragment newInstance(int itemType,boolean isPopup) {
        SearchDrugFragment fragment = new SearchDrugFragment();
        Bundle args = new Bundle();
        args.putInt("arg_itemtype", itemType);
        args.putBoolean("arg_ispopup" , isPopup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemType = getArguments().getInt("arg_itemtype");
            isPopup = getArguments().getBoolean("arg_ispopup");
        }
        //注册ViewModel
        viewModel= ViewModelProviders.of(this).get(SearchDrugVModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context the base dialog is used. On a phone the content slides up as a bottom
        // sheet; on a tablet a plain centered dialog is used instead.
        Dialog dialog;
        if (getContext()==null){
            dialog=super.onCreateDialog(savedInstanceState);
        }else{
            if(!AndroidUtilities.isTablet()) {
                dialog = new BottomSheetDialog(getContext(),R.style.BottomDialogInputStyle);
            }else {
                dialog=new Dialog(getContext(),R.style.DialogInputStyle);
            }
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (itemType==0) {
            binding = DataBindingUtil.inflate(inflater,
                    R.layout.fragment_search_drug, container, false);
            recyclerView = binding.recycler;
            countView = binding.tvSearchSize;
            searchInput = binding.editSearch;
            searchButton = binding.tvSearch;
            return binding.getRoot();
        }else {
            // The big layout fills the screen, and its root catches taps outside the content so a
            // popup can be closed.
            makeFullscreen();

            bigBinding = DataBindingUtil.inflate(inflater,
                    R.layout.fragment_search_drug_big, container, false);

            recyclerView = bigBinding.recycler;
            countView = bigBinding.tvSearchSize;
            searchInput = bigBinding.editSearch;
            searchButton = bigBinding.tvSearch;
            // The included item row is reused as a static column header by giving its fields bold
            // titles and hiding the checkbox look.
            bigBinding.itemDrugSearchBig.tvDrugNumber.setTypeface(Typeface.DEFAULT_BOLD);
            bigBinding.itemDrugSearchBig.tvDrugNumber.setText("商品编号");
            bigBinding.itemDrugSearchBig.tvManufacturer.setTypeface(Typeface.DEFAULT_BOLD);
            bigBinding.itemDrugSearchBig.tvManufacturer.setText("商品厂商");
            bigBinding.itemDrugSearchBig.tvUnit.setTypeface(Typeface.DEFAULT_BOLD);
            bigBinding.itemDrugSearchBig.tvUnit.setText("商品规格");
            bigBinding.itemDrugSearchBig.tvName.setTypeface(Typeface.DEFAULT_BOLD);
            bigBinding.itemDrugSearchBig.tvName.setText("商品名称");
            bigBinding.itemDrugSearchBig.checkOperation.setText("操作");
            bigBinding.itemDrugSearchBig.checkOperation.setBackgroundResource(R.color.transparent);
            bigBinding.itemDrugSearchBig.checkOperation.setTextSize(15);
            bigBinding.itemDrugSearchBig.checkOperation.setTypeface(Typeface.DEFAULT_BOLD);
            bigBinding.itemDrugSearchBig.checkOperation.setTextColor(getContext().getResources().getColor(R.color.black_text));
            bigBinding.itemDrugSearchBig.root.setBackgroundResource(R.color.background_pc);

            bigBinding.rootLayout.setOnClickListener(v -> {
                if (isPopup) {
                    dismiss();
                }
            });
            return bigBinding.getRoot();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are created here, after onCreateView, so recyclerView is already
        // assigned from whichever binding was inflated.
        dataList = new Items();
        adapter = new MultiTypeAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        drugAdapter = new DrugSearchAdapter(itemType);
        adapter.register(DrugSearchItem.class, drugAdapter);
        adapter.register(LoadingItem.class, new LoadingItemDelegate());
        // Retry repeats the last request with the same searchKey and pageIndex, showing a loading
        // row in place of the error row.
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(() -> {
            dataList.clear();
            setLoading(true,true);
            viewModel.searchDrug(classGuid, searchKey, "", pageIndex);
        }));

        drugAdapter.setListener((view, position) -> {
            if(listener==null) return ;

            // Only the checkbox view triggers the callback; other clicks routed through the
            // adapter listener are ignored.
            if (view.getId() == R.id.check_operation) {
                if (isPopup) {
                    dismiss();
                }
                AndroidUtilities.hideKeyboard(view);
                // The item's stored check state follows the checkbox, so the row keeps the same
                // state after it is recycled and rebound.
                final CheckBox checkBox = (CheckBox) view;
                ((DrugSearchItem) dataList.get((position))).setCheck(checkBox.isChecked());
                //将业务相关的参数信息返回到调用者类中
                //解析出天数、次数、每次量、用量单位、用法参数解析
                days=parseValueList(((DrugSearchItem)dataList.get((position))).getDAYS());
                params.put("days",parseValueSuffix(((DrugSearchItem)dataList.get((position))).getDAYS()));
                times=parseValueList(((DrugSearchItem)dataList.get((position))).getTIMES());
                params.put("times",parseValueSuffix(((DrugSearchItem)dataList.get((position))).getTIMES()));
                counts=parseValueList(((DrugSearchItem)dataList.get((position))).getCOUNTS());
                params.put("count",parseValueSuffix(((DrugSearchItem)dataList.get((position))).getCOUNTS()));
                unitIds=parseValueList(((DrugSearchItem)dataList.get((position))).getUNITIDS());
                params.put("unitids",parseValueSuffix(((DrugSearchItem)dataList.get((position))).getUNITIDS()));
                usages=parseValueList(((DrugSearchItem)dataList.get((position))).getUSAGE());
                params.put("usage",parseValueSuffix(((DrugSearchItem)dataList.get((position))).getUSAGE()));
                //向外部提供输出接口回调，供调用者完成逻辑处理
                listener.onItemChecked((DrugSearchItem)dataList.get((position)),
                        checkBox.isChecked(),days,times,counts,unitIds,usages,params);
            }
        });

        recyclerView.setAdapter(adapter);
        // Side margins are zeroed only for the compact layout on a phone, where it sits inside a
        // bottom sheet.
        if (!AndroidUtilities.isTablet() && binding != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.recycler.getLayoutParams();
            params.rightMargin = 0;
            params.leftMargin = 0;
            binding.recycler.setLayoutParams(params);
        }
        recyclerView.useDefaultLoadMore();
        // Load-more appends the next page for the current searchKey, not for whatever is now typed
        // in the box. If no search has been made yet, it only shows a toast.
        recyclerView.setLoadMoreListener(() -> {
            refreshing=false;
            if (TextUtils.isEmpty(searchKey)){
                Toast.makeText(getActivity(),"请输入搜索关键字", Toast.LENGTH_SHORT).show();
            }else {
                pageIndex++;
                viewModel.searchDrug(classGuid, searchKey, "", pageIndex);
            }
        });
        // A button search and an IME Done search follow the same steps: clear the list to a
        // loading row, reset to page 1, mark refreshing, capture the keyword, then request.
        searchButton.setOnClickListener(v -> {
            AndroidUtilities.hideKeyboard(searchButton);
            if (TextUtils.isEmpty(searchInput.getText().toString())){
                Toast.makeText(getActivity(),"请输入搜索关键字", Toast.LENGTH_SHORT).show();
            }else {
                setLoading(true,true);
                pageIndex=1;
                refreshing=true;
                searchKey=searchInput.getText().toString();
                viewModel.searchDrug(classGuid, searchKey, "", pageIndex);
            }
        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (TextUtils.isEmpty(searchInput.getText().toString())){
                    Toast.makeText(getActivity(),"请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    return false;
                }
                setLoading(true,true);
                pageIndex=1;
                refreshing=true;
                searchKey=searchInput.getText().toString();
                viewModel.searchDrug(classGuid, searchKey, "", pageIndex);
            }
            // Returning false lets the default editor action handling continue after a search has
            // started.
            return false;
        });
        observeDrugList();
    }

    //观察者绑定ViewModel
    private void observeDrugList(){
        // Results come back through LiveData bound to this fragment, so updates stop once the
        // fragment's lifecycle is destroyed.
        viewModel.getSearchResult().observe(this,bean -> {
            if(bean.getCode() == 200) {
                // On a refresh, clearing also removes the loading row added by setLoading.
                if (refreshing)
                    dataList.clear();
                List list = (List) bean.getData().get("datas");
                // An empty page reports "no more data" only when rows are already shown. An empty
                // first page falls through, adds nothing and sets the count to 0.
                if (dataList.size()>0&&list.size()==0){
                    Toast.makeText(getActivity(),"没有更多数据了", Toast.LENGTH_SHORT).show();
                    recyclerView.loadMoreFinish(true,false);
                }else {
                    dataList.addAll(list);
                    // The count shows the total number of rows loaded so far across all pages.
                    countView.setText(dataList.size()+"");
                    adapter.notifyDataSetChanged();
                    recyclerView.loadMoreFinish(false,true);
                }
            }else {
                if(dataList.size()>0) {
                    // The error row replaces the list only when it does not start with drug rows,
                    // such as a loading row from a new search. A failed load-more keeps the
                    // results already shown.
                    if (!(dataList.get(0) instanceof DrugSearchItem)) {
                        showError(bean.getMessage(), true);
                    }
                }
                recyclerView.loadMoreFinish(true,false);
                reportErrors("getDrugList", 88259, bean.getErrorex());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the base dismissal runs, while searchInput is still
        // attached.
        AndroidUtilities.hideKeyboard(searchInput);
        super.onDismiss(dialog);
    }

    /**
     * clearCache empties the list first. With loading=false and no clear, only the shared loading
     * row is removed and any results stay.
     */
    public void setLoading(boolean loading, boolean clearCache) {
        if (clearCache) {
            dataList.clear();
        }
        if (loading) {
            dataList.add(loadingItem);
        } else {
            dataList.remove(loadingItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showError(CharSequence errorMessage, boolean clearCache) {
        if (clearCache) {
            dataList.clear();
        }
        // The error row carries the retry label; its callback is the retry set up in
        // onActivityCreated.
        dataList.add(new ErrorMessageItem(errorMessage, "重试"));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析器方法，把含有|@的参数解析出来
     */
    public static List<String> parseValueList(String str) {
        List<String> values=null;
        // Empty or null input gives null, not an empty list. Non-empty input must contain "|@",
        // because the part before the marker is the one kept.
        if(TextUtils.isEmpty(str)) return values;
        String parseStr=str.substring(0,str.indexOf("|@"));
        parseStr=parseStr.replace("[","").replace("]","");
        // Brackets are removed anywhere in the prefix and the rest is split on commas, so
        // "[1,2,3]|@x" gives ["1","2","3"]. The result is a fixed-size list backed by the array.
        values= Arrays.asList(parseStr.split(","));
        return values;
    }

    public static String parseValueSuffix(String str) {
        if(TextUtils.isEmpty(str)) return null;
        // Returns everything after the two-character marker; "[3,5]|@day" has the marker at index
        // 5, so the text from index 7 on, "day", is returned.
        return  str.substring(str.indexOf("|@")+2,str.length());
    }
}
