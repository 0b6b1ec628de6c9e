/*
 * Click callback that also receives a position and x, y coordinates.
 */
package com.bralazo.here.interf;

import android.view.View;

public interface MyOnClickListener {

	public void onClick(View v,int pos,int x,int y  );
}
