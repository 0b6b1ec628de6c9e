/*
 * Callback that receives the station ids of junctions.
 */
package com.qualelin.truevision;

import java.util.List;

public interface OnReturnJointListener {

	/**
	 * @param ids
	 *            返回岔路口站点ID
	 */
	public void getJoints(List<String> ids);
}
