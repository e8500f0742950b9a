/*
 * Declares a static method that takes a Button and leaves it unchanged.
 */
package com.pelromex.business.chat.about;

import android.widget.Button;

public class CustomActions {

    public static void customButton(Button btn){
    }

}
