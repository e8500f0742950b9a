/*
 * Reads only the resultStatus entry of the raw payment result and keeps an empty string when it is
 * absent or malformed.
 */
package com.pelromex.business.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 resultStatus={..};memo={..};result={..} 中的 resultStatus
 */
public class PayResult {

	private String resultStatus = "";

	public PayResult(String rawResult) {
		// A null or empty raw result leaves resultStatus as "".
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				// If the entry appears more than once, the last one wins.
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
	}

	// 取出 key={value} 中的 value
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return "";
		}
		// Strips the prefix and the closing brace, e.g. resultStatus={9000}: the prefix is 14
		// characters, so substring(14, 18) gives 9000.
		return content.substring(prefix.length(), content.length() - 1);
	}

	/** 9000 成功，8000 处理中，其他失败 */
	public String getResultStatus() {
		return resultStatus;
	}
}
