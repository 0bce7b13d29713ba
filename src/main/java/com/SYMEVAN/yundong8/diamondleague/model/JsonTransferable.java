/*
 * Model types implement keyMatch to return a String-to-String key map.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import java.util.Map;

public interface JsonTransferable {
	public Map<String,String> keyMatch();
}
