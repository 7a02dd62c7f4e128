// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import com.welritor.erp.library.push.PushMessageReceiver;

/**
 * The example caller of the ERP library: its push receiver (declared with the push actions). The library's
 * receiver uploads the push token and acts on device-authorisation allow and delete messages.
 */
public class ExamplePushReceiver extends PushMessageReceiver {
}
