/*
 * Lets the pager activity hand back presses and shutdown to its pages.
 */
package com.mitarel.mrani.pro;

import android.support.v4.app.FragmentActivity;

public interface FragmentBackListener {
	public boolean back(FragmentActivity activity);
	public void release(); 
}
