package com.zalnevia.app.wordplus.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import java.util.Scanner;

import org.holoeverywhere.app.AlertDialog;

/**
 * Shows a first-use guide (a raw text resource: R.raw.guide_edit or R.raw.guide_play). Closing it
 * with OK records that the guide was read, so it is not shown again.
 */
public class GuideDialogFragment extends DialogFragment {

	private int mGuideResId;

	/** Used when the framework restores the dialog; the resource id comes from the arguments. */
	public GuideDialogFragment() {
	}

	public GuideDialogFragment(int guideResId) {
		Bundle args = new Bundle();
		args.putInt("guideResId", guideResId);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mGuideResId = getArguments().getInt("guideResId");
		Scanner scanner = new Scanner(getResources().openRawResource(mGuideResId), "UTF-8");
		String guide = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		scanner.close();

		return new AlertDialog.Builder(getActivity()).setMessage(guide)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mGuideResId == R.raw.guide_edit) {
							PrefKeyConsts.setFirstEdit(getActivity(), false);
						} else {
							PrefKeyConsts.setFirstPlay(getActivity(), false);
						}
					}
				}).create();
	}
}
