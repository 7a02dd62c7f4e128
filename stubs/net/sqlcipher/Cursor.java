/*
 * Stand-in for SQLCipher for Android (net.sqlcipher, not served for this JVM host): the cursor type
 * its rawQuery returns.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
