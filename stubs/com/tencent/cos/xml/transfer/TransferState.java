/*
 * Stand-in for the Tencent COS XML SDK (not served): the states of a transfer.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED, CANCELED
}
