/*
 * Stand-in for the Generalscan scanner SDK (not served): receives the scanner's data chunks.
 */
package com.generalscan;

public interface OnDataReceive {
    void DataReceive(String data);
}
