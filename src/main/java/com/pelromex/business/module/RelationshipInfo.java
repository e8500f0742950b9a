/*
 * Serializable person entry: id, name, two icon strings, an isAttention flag and int age, sex and
 * actor.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class RelationshipInfo implements Serializable {

	private static final long serialVersionUID = 1L;


	public String id = "";
	public String name = "";
	public String iconurl = "";
	public String icon = "";
	public boolean isAttention = false;
	public int age;
	public int sex;
	public int actor = 0;

}
