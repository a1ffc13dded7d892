/*
 * Stand-in for HoloEverywhere's AlertDialog (see org.holoeverywhere.HoloEverywhere). Its Builder is the
 * framework's; create() and show() hand back this class, with the settings the framework keeps for the
 * dialog it would have made applied to it.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * create() builds this subclass and copies the Builder's stored settings onto it by reflection on
 * the framework's private P and mAlert fields. A missing field or method throws
 * IllegalStateException, and the framework's own create() is never called.
 */
public class AlertDialog extends android.app.AlertDialog {
	protected AlertDialog(Context context) {
		super(context, 0);
	}

	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}

		public Builder(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(getContext());
			try {
				Object params = field(android.app.AlertDialog.Builder.class, "P").get(this);
				Object controller = field(android.app.AlertDialog.class, "mAlert").get(dialog);
				params.getClass().getMethod("apply", controller.getClass()).invoke(params, controller);
				boolean cancelable = (Boolean) field(params.getClass(), "mCancelable").get(params);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(cancelable);
				dialog.setOnCancelListener((DialogInterface.OnCancelListener) field(params.getClass(), "mOnCancelListener").get(params));
				dialog.setOnDismissListener((DialogInterface.OnDismissListener) field(params.getClass(), "mOnDismissListener").get(params));
				dialog.setOnKeyListener((DialogInterface.OnKeyListener) field(params.getClass(), "mOnKeyListener").get(params));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			return dialog;
		}

		@Override
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}

		private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
	}
}
