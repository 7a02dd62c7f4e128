/*
 * Base adapter holding one optional click listener. Subclasses call onItemClicked with a position,
 * and it is forwarded along with this adapter. If no listener is registered, the click is dropped.
 */
package com.welritor.erp.library.ui.adapter;

import android.widget.BaseAdapter;

public abstract class RmBaseAdapter extends BaseAdapter{
	private RmAdapterItemClickedListener itemClickedListener;
	
	/**
	 * Replaces any earlier listener. Passing null unregisters it.
	 */
	public void registRmAdapterItemClickedListener(RmAdapterItemClickedListener listener){
		this.itemClickedListener=listener;
	}
	
	protected void onItemClicked(int position){
		if(itemClickedListener!=null){
			itemClickedListener.onItemClicked(this, position);
		}
	}
}
