/*
 * Defines seven integer keys, numbered one through seven, that name user profile fields such as
 * nickname, gender, phone and alias.
 */
package com.pelromex.business.chat.contact.constant;

public class UserConstant {
	 public final static int KEY_NICKNAME = 1;

	    public final static int KEY_GENDER = 2;

	    public final static int KEY_BIRTH = 3;

	    public final static int KEY_PHONE = 4;

	    public final static int KEY_EMAIL = 5;

	    public final static int KEY_SIGNATURE = 6;

	    public final static int KEY_ALIAS = 7;
}
