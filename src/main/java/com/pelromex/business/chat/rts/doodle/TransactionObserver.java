/*
 * Callback receiving a whole list of Transaction objects in one call.
 */
package com.pelromex.business.chat.rts.doodle;

import java.util.List;

public interface TransactionObserver {

    /**
     * 接收到一组事务
     */
    void onTransaction(List<Transaction> list);
}
