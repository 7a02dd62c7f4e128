/*
 * Adds no members; all behaviour comes from CustomActionBarActivity.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import com.welritor.health.application.ui.activity.CustomActionBarActivity;

public class ClientWZPrepareActivity extends CustomActionBarActivity {

}
