package com.pelromex.business.module;

import java.io.Serializable;

/**
 * Result type of ClassifyListApi.getClassify; the request fills nothing in yet.
 */
public class ClassList implements Serializable {
	private static final long serialVersionUID = 1L;
}
