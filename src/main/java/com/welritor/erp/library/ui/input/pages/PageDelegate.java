/*
 * Host callback that pages use to move; TextInputPage passes -1 and a null template to go back.
 */
package com.welritor.erp.library.ui.input.pages;

import android.os.Bundle;

import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;

public interface PageDelegate {
       void gotoPage(int position, boolean needAnimation, IPageTemplate pageTemplate, Bundle values, boolean preview);
}
