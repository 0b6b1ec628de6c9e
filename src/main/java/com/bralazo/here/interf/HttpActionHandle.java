/*
 * Callbacks for the start, success, error and finish of a named action, each with a payload
 * object.
 */
package com.bralazo.here.interf;

public interface HttpActionHandle {

	void handleActionFinish(String actionName, Object object);
	
	void handleActionError(String actionName, Object object);
	
	void handleActionStart(String actionName, Object object);
	
	void handleActionSuccess(String actionName, Object object);
}
