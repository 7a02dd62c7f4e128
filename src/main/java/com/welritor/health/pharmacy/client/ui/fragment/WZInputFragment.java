/*
 * Shows a form built from a JSON description as a chain of list input pages, and routes taps on
 * its fields to registered input pages. The JSON comes through setInputNode or loadInputs and is
 * parsed off the main thread into one template per page, each with an editable flag. Back on the
 * main thread, the first template fills the page made in onCreateValueViews and each later one
 * gets a new page. inputsByPage keeps each page's adapter so that a tapped field can gather the
 * values of the fields it names. Page changes made through setPage are also passed to an optional
 * PageChangeListener.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.PageInputFragment;
import com.welritor.xsupport.ui.input.field.SwitchPage;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.adapter2.GroupedInputAdapter;
import com.welritor.xsupport.ui.input.adapter.BaseInputAdapter;
import com.welritor.xsupport.ui.input.list.ListInputPage;
import com.welritor.xsupport.ui.input.template.TemplateList;
import com.welritor.xsupport.ui.input.template.TemplateListParser;
import com.welritor.xsupport.ui.input.item.BaseInput;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WZInputFragment extends PageInputFragment<InputPage> {
    /**
     * Input view types registered through onCreateInputViews once the fragment finishes creating.
     */
    public static final int[] inputViewIds = new int[]{
            110,
            111,
            113,

            103,
            104,
            108,
            109,
            115,

            105,
    };
    /**
     * Index of the last page added by loadInputs; page 0 is firstPage, so later pages get 1, 2 and
     * so on in order.
     */
    private int pageCount = 0;
    private JsonNode inputNode;
    private ListInputPage firstPage;
    private PageChangeListener pageListener;
    /**
     * Adapter for each page index, filled by loadInputs; onInputAction reads the one for lastPage
     * to resolve the keys named in a field's unit.
     */
    private SparseArray<GroupedInputAdapter> inputsByPage = new SparseArray<>();

    /**
     * Stores the JSON for onActivityCreated to load, so it only takes effect if set before then;
     * returns this for chaining.
     */
    public WZInputFragment setInputNode(JsonNode input) {
        this.inputNode = input;
        return this;
    }

    @Override
    protected void onCreateBeing() {
        super.onCreateBeing();
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ViewGroup createRootView(View mainView) {
        return null;
    }

    @Override
    protected void onCreateAfter() {
        super.onCreateAfter();
        onCreateInputViews(inputViewIds);
    }

    /**
     * Only page 0 exists at creation; it hides the next button and ignores back presses, and
     * loadInputs later gives it its data.
     */
    @Override
    protected SparseArray<InputPage> onCreateValueViews() {
        SparseArray<InputPage> pages = new SparseArray<>();
        firstPage = new ListInputPage(context, 0, this, inputActionListener, null) {
            @Override
            public String getHeaderName() {
                return "测试输入";
            }

            @Override
            public boolean needNextButton() {
                return false;
            }

            @Override
            public void onBackPressed() {

            }
        };
        pages.put(0, firstPage);

        return pages;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no node set, the form stays empty until loadInputs is called directly.
        if (inputNode != null) {
            loadInputs(inputNode);
        }
    }

    public void loadInputs(final JsonNode inputNode) {
        // Parsing runs on a computation thread, while building the pages runs on the main thread
        // because it touches views.
        RxObservable.just(inputNode)
                .observeOn(Schedulers.computation())
                .map(new Func1<JsonNode, List<Pair<Boolean, TemplateList>>>() {
                    @Override
                    public List<Pair<Boolean, TemplateList>> call(JsonNode jsonNode) {
                        final List<Pair<Boolean, TemplateList>> result = new ArrayList<>();
                        // An array yields one page per element, in order; any other node becomes a
                        // single page.
                        if (jsonNode.isArray()) {
                            for (JsonNode node : jsonNode) {
                                // A state of "1" makes the page editable and any other text makes
                                // it read-only. A missing or JSON null state counts as "1".
                                boolean state = TextUtils.equals("1", node.path("state").asText("1"));
                                result.add(new Pair<>(state, TemplateListParser.parse(node)));
                            }
                        } else {
                            boolean state = TextUtils.equals("1", jsonNode.path("state").asText("1"));
                            result.add(new Pair<>(state, TemplateListParser.parse(jsonNode)));
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Pair<Boolean, TemplateList>>>() {
                    @Override
                    public void call(List<Pair<Boolean, TemplateList>> pairList) {
                        ListInputPage page;
                        Pair<Boolean, TemplateList> templatePair;
                        TemplateList form;
                        GroupedInputAdapter adapter;
                        for (int i = 0; i < pairList.size(); i++) {
                            templatePair = pairList.get(i);
                            form = templatePair.second;
                            adapter = new GroupedInputAdapter(context);
                            adapter.setForm(form);
                            // The first template reuses firstPage, so this must run after
                            // onCreateValueViews has set it; each later template increments
                            // pageCount and registers a new page under that index, so three
                            // templates give pages 0, 1 and 2.
                            if (i == 0) {
                                page = firstPage;
                                firstPage.setDataSource(adapter);
                                inputsByPage.put(0, adapter);
                            } else {
                                pageCount++;
                                page = new ListInputPage(context, pageCount, WZInputFragment.this, inputActionListener, null);
                                page.setDataSource(adapter);
                                newValuePage(pageCount, page);
                                inputsByPage.put(pageCount, adapter);
                            }

                            adapter.setEditable(templatePair.first);
                            // Only the last page is marked as the end page; with three templates
                            // that is page 2.
                            page.setEndPage(i == pairList.size() - 1);
                        }
                    }
                });
    }

    BaseInputAdapter.Listener inputActionListener = new BaseInputAdapter.Listener() {
        @Override
        public void onClick(BaseField field) {
            onInputAction(field);
        }

        @Override
        public void onLongClick(BaseField field) {

        }
    };

    /**
     * A switch field toggles only when isLocked() is true, after which the page at lastPage is
     * redrawn; any other field gets a bundle of related values and opens the page for its
     * normalized type.
     */
    private void onInputAction(BaseField field) {
        // 101 is the switch field type
        if (field.getInputType() == 101) {
            SwitchPage switchPage = (SwitchPage) field;
            if (switchPage.isLocked()) {
                switchPage.toggle();
                ListInputPage currentPage = (ListInputPage) valueViews.get(lastPage);
                if (currentPage != null) {
                    currentPage.refresh();
                }
            }
        } else {
            int inputType = normalizeInputType(field.getInputType());
            String unit = ((BaseInput) field.getValue()).getUnit();
            final Bundle data = new Bundle();
            if (!TextUtils.isEmpty(unit)) {
                // unit holds a comma-separated list of field keys on the current page, and each
                // key is stored with that field's value text, or null when no field has that key.
                // For unit "a,b" with only field a present, data gets a's text under "a" and null
                // under "b".
                String[] keys = unit.split(",");
                GroupedInputAdapter adapter = inputsByPage.get(lastPage);
                for (String key : keys) {
                    BaseField myInput = adapter.findItemByKey(key);
                    String value = null;
                    if (myInput != null) {
                        value = myInput.getValueText();
                    }
                    data.putString(key, value);
                }
            }
            field.addArgs(data);

            // When no input view is registered for the type, the field only receives the args and
            // no page opens.
            if (inputViews.indexOfKey(inputType) >= 0) {
                setPage(inputType, true, true, field, null, false);
            }
        }
    }

    // these input types all share the page registered for type 110
    private int normalizeInputType(int inputType) {
        // For example 107 returns 110, while 103 is not listed and returns 103 unchanged.
        switch (inputType) {
            case 110:
            case 107:
            case 112:
            case 113:
            case 114:
                return 110;
            default:
                return inputType;
        }
    }

    /**
     * Returns only page 0's data, or null before onCreateValueViews has run; later pages are not
     * included.
     */
    public ArrayNode getInputData() {
        return firstPage != null ? firstPage.getData() : null;
    }

    /**
     * Reports whether page 0 has changes, and false before that page exists.
     */
    public boolean isDataValid() {
        return firstPage != null ? firstPage.hasChanges() : false;
    }

    @Override
    public void setPage(int inputType, boolean viewPage, boolean addToBackStack, IPageTemplate template, Bundle args, boolean forward) {
        // The listener hears the change after the base class has switched pages, with the same
        // arguments.
        super.setPage(inputType, viewPage, addToBackStack, template, args, forward);
        if (pageListener != null) {
            pageListener.onPageChanged(inputType, viewPage, addToBackStack, template, args, forward);
        }
    }

    /**
     * Sets the single listener for setPage calls, replacing any earlier one; passing null stops
     * notifications.
     */
    public void onInputChanged(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PageChangeListener {
        void onPageChanged(int inputType, boolean viewPage, boolean addToBackStack, IPageTemplate template, Bundle args, boolean forward);
    }
}
