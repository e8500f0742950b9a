/*
 * One category with its id, name and icon; classPId holds the id of its parent category, so
 * entries can link into a hierarchy.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class ClassifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String classId = "";//分类ID
	public String className = "";//分类名
	public String classIcon = "";//分类icon
	public String classPId = "";//父ID
}
