/*
 * A CheckBox subclass with only the XML inflation constructor, so it can be declared in layouts
 * but not built in code from a Context alone.
 */
package com.peltera.NewestGps2013_Baidu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：MoreActivity和DeviceDetailActivity在布局中使用，用setChecked和
 * setOnCheckedChangeListener控制
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
