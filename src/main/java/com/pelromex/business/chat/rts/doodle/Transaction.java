package com.pelromex.business.chat.rts.doodle;

/**
 * 白板的一步操作（本应用只用到这个类型）
 */
public class Transaction {
}
