/*
 * Callback that receives the zero-based position of a tapped dialog row.
 */
package com.bralazo.here.customview;

public interface DialogOnitem {

    void onItemClickListener(int position);

}
