/*
 * Keeps a command name with its non-empty function arguments, upper-cased, in array order; a null
 * or empty array leaves the argument list empty.
 */
package com.welritor.erp.library.ui.input.erp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 命令配置信息
 */
public class ColumnCommandConfig {
	public final String cmdName;
	public final List<String> funcArgs = new ArrayList<>();

	public ColumnCommandConfig(String cmdName, String[] funcs) {
		this.cmdName = cmdName;
		if (funcs != null && funcs.length > 0) {
			for (String func : funcs) {
				if (!TextUtils.isEmpty(func)) {
					funcArgs.add(func.toUpperCase());
				}
			}
		}
	}
}
