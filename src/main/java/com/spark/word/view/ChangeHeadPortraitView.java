/*
 * Builds a dialog with options for changing a head portrait by wiring click listeners onto three
 * text views found in the inherited dialog view.
 */
package com.spark.word.view;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.spark.word.R;

public class ChangeHeadPortraitView extends DialogView {

	public ChangeHeadPortraitView(Activity activity, int layoutId) {
		super(activity, layoutId);
		init();
	}

	/**
	 * Reads the inherited dialogView, so it runs only after the superclass constructor. A missing
	 * id makes findViewById return null, and setOnClickListener then throws.
	 */
	void init() {
		TextView takePhoto = (TextView) dialogView
				.findViewById(R.id.actionsheet_avatar_photo);
		TextView choosePhoto = (TextView) dialogView
				.findViewById(R.id.actionsheet_avatar_local);
		TextView cancle = (TextView) dialogView
				.findViewById(R.id.sansui_cancel);
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Started with startActivity, so no captured image comes back to this activity,
				// and the dialog stays open.
				activity.startActivity(intent);
			}
		});
		choosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void show() {
		dialog.show();
	}

}
