// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import com.welritor.erp.library.LibraryApplication;

/**
 * The example caller of the ERP library: its Application. LibraryApplication sets up what the library's
 * screens and calls read (the application context, the connection manager, the push callback).
 */
public class ExampleApplication extends LibraryApplication {
}
