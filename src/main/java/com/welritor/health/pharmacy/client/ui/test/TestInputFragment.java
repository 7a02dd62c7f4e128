/*
 * Sets up a single ListInputPage at key 0, without an action bar, and fills it with one
 * SpannedInput (id 111) through a GroupedInputAdapter. A click on a field maps the field's input
 * type and passes it to setPage. onCreateAfter creates the input views for inputIds first and then
 * runs setupInputs.
 */
package com.welritor.health.pharmacy.client.ui.test;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.xsupport.ui.input.PageInputFragment;
import com.welritor.xsupport.ui.input.adapter2.GroupedInputAdapter;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.SpannedInput;
import com.welritor.xsupport.ui.input.adapter.BaseInputAdapter;
import com.welritor.xsupport.ui.input.list.ListInputPage;

import java.util.ArrayList;
import java.util.List;

public class TestInputFragment extends PageInputFragment<InputPage> {

	private ListInputPage pageA;
	private GroupedInputAdapter adapterA;
	private int currentPage2 = 0;
	/**
	 * The ids here must match the ids given to the inputs in setupInputs, which currently means
	 * 111.
	 */
	public static final int[] inputIds = {111};

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	protected void onCreateBeing() {
		super.onCreateBeing();

	}

	@Override
	protected void onCreateAfter() {
		super.onCreateAfter();

		onCreateInputViews(inputIds);

		// setupInputs dereferences pageA, which only onCreateValueViews assigns, so that method
		// must already have run at this point.
		setupInputs();
	}

	@Override
	protected SparseArray<InputPage> onCreateValueViews() {
		SparseArray<InputPage> pages = new SparseArray<>();

		// pageListener is a field initialiser, so it is already set when the fragment is
		// constructed, before this page receives it.
		pageA = new ListInputPage(context, 0, this, pageListener, null) {

			@Override
			public String getHeaderName() {
				return "测试输入";
			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public boolean needNextButton() {
				return false;
			}
		};

		pages.put(0, pageA);
		return pages;
	}

	BaseInputAdapter.Listener pageListener = new BaseInputAdapter.Listener() {

		@Override
		public void onClick(BaseField field) {
			int inputType = field.getInputType();

			int pageForInput = mapInputType(inputType);

			// The mapped type and the clicked field are passed together, so several input types
			// can open the same page.
			setPage(pageForInput, true, true, field, null, false);

		}

		@Override
		public void onLongClick(BaseField field) {
		}
	};

	private void setupInputs() {
		List<BaseInput> mInputs = new ArrayList<>();

		BaseInput itemA = new SpannedInput("NAME", 111);
		itemA.setName("姓名");
		itemA.setVisible(true);
		itemA.setSpanned("患者姓名");
		mInputs.add(itemA);

		adapterA = new GroupedInputAdapter(context);
		adapterA.setItems(mInputs);

		pageA.setDataSource(adapterA);
	}

	// These input types share the page of type 110
	private int mapInputType(int inputType) {
		// For example, 107, 112, 113 and 114 all return 110, while 111 and any other value return
		// unchanged.
		switch (inputType) {
			case 110:
			case 107:
			case 112:
			case 113:
			case 114:
				return 110;
		}
		return inputType;
	}

	@Override
	protected ViewGroup createRootView(View view) {
		return null;
	}
}
