/*
 * Abstract base that keeps the Android Context given at construction and leaves create, which
 * takes a Procotol subtype, to subclasses.
 */
package com.welritor.erp.library.mvc.controller;

import android.content.Context;

public abstract class Controller<T extends Controller.Procotol> {

	private Context context;

	public Controller(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}


	public abstract void create(T procotol);


	public interface Procotol {
	}

}
