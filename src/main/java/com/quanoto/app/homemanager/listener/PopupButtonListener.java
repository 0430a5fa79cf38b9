/*
 * Callbacks that let an implementer react when a popup is shown and when it is hidden.
 */
package com.quanoto.app.homemanager.listener;

public interface PopupButtonListener {

	void onShow();

	void onHide();
}
