/*
 * A progress dialog that several callers can share: each caller sets its message under its own
 * key, and the shown text is every current message joined by newlines. Cancel listeners build up
 * in a set instead of replacing one another, and one listener installed at construction calls each
 * of them in turn. dismiss only closes the dialog once every key's message has been cleared with
 * null.
 */
package com.selritia.renrentong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MultiProgressDialog extends ProgressDialog implements MultiAlert {

	/**
	 * A HashSet, so the same listener added twice is called once, in no set order.
	 */
	private Set<DialogInterface.OnCancelListener> listenerSet = new HashSet<DialogInterface.OnCancelListener>();
	/**
	 * Keys keep the order they were first put in, so updating a key's message keeps its line in
	 * place.
	 */
	private Map<Object, CharSequence> messageMap = new LinkedHashMap<Object, CharSequence>();
	
	public MultiProgressDialog(Context context) {
		super(context);
		init();
	}
	
	public MultiProgressDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	private void init() {
		// Goes to super so this fan-out listener takes the dialog's one listener slot; the
		// override below only adds to the set.
		super.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				for (DialogInterface.OnCancelListener listener : listenerSet) {
					listener.onCancel(dialog);
				}
			}
		});
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		listenerSet.add(listener);
	}
	
	@Override
	public void setMessage(Object key, CharSequence message) {
		if (message != null) {
			messageMap.put(key, message);
		} else {
			messageMap.remove(key);
		}
		// Example: key A with "Loading" and then key B with "Saving" shows "Loading\nSaving"; a
		// null for A then leaves "Saving".
		setMessage(StringUtils.join(messageMap.values(), "\n"));
	}
	
	@Override
	public void dismiss() {
		// dismiss is ignored while any keyed message remains.
		if (messageMap.isEmpty()) {
			super.dismiss();
		}
	}
}
