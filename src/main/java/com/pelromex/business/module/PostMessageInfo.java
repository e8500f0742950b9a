/*
 * Serializable message record of public fields; each string starts empty, not null, and msgType at
 * 0, so unset fields need no null checks.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class PostMessageInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String msgId = "";
	public int msgType = 0;
	public String msgUName = "";
	public String msgUIcon = "";
	public String msgTime = "";
	public String msgFName = "";
	public String msgPName = "";
	public String msgPId = "";
	public String msgCId = "";
	public String msgConent = "";
	
	

}
