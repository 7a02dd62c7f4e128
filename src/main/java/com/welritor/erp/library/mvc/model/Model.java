/*
 * Abstract model base that holds an Android Context, at most one registered protocol object of
 * type P, and a Vector of listeners of type L. Subclasses reach these through the getters, and
 * getListeners returns the live Vector itself, so changes made through it affect the model.
 */
package com.welritor.erp.library.mvc.model;

import android.content.Context;

import java.util.Vector;

public abstract class Model<P extends ModelProcotol,L extends ModelListener> {

	private P procotol;
	private Vector<L> listeners = new Vector<>();
	private Context context;

	public Model(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void registProcotol(P procotol) {
		this.procotol = procotol;
	}

	public void unregistProcotol(P procotol) {
		this.procotol = null;
	}

	public P getProcotol() {
		return procotol;
	}

	public void addListener(L listener) {
		this.listeners.add(listener);
	}

	public void removeListener(L listener) {
		this.listeners.remove(listener);
	}

	public void clearListeners() {
		this.listeners.clear();
	}

	public Vector<L> getListeners() {
		return listeners;
	}
}
