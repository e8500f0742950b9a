/*
 * Collects string constants in an interface so every user of the keys shares one spelling.
 */
package com.pelromex.business.chat.main.model;

public interface Extras {

    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

    String EXTRA_DATA = "data";

    String EXTRA_ACCOUNT = "account";

    String EXTRA_FROM_NOTIFICATION = "from_notification";

    String EXTRA_FROM = "from";
}
