/*
 * Builds a titleless dialog from a caller-given layout, with a title, an optional message and up
 * to three buttons (positive, center, negative). Each button closes the dialog unless the caller
 * supplies its own listener. The constructor stores the texts, and onCreate, which the platform
 * runs the first time the dialog is shown, looks up the views, applies theme backgrounds and wires
 * the current texts and listeners onto the buttons. All setters must therefore be called before
 * the first show, since later changes are not copied onto the buttons. The layout must contain
 * every id looked up in onCreate, or the lookup returns null and the call on it throws.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import org.apache.commons.lang.StringUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {
   private int mLayoutId;

   private String mTitle;

   private String mMessage;

   /**
    * The positive and negative buttons have default texts. The center text is empty, so the center
    * button stays hidden unless setCenterButtonText is called.
    */
   private String mPositiveButtonText = "확인";

   private String mNegativeButtonText = "취소";

   private String mCenterButtonText = "";

   private Button mCenterButton;

   /**
    * The default listeners only dismiss the dialog. The setters replace them, and onCreate
    * attaches whichever listener is current.
    */
   View.OnClickListener positiveOnClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         dismiss();
      }
   };

   View.OnClickListener negativeOnClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         dismiss();
      }
   };

   View.OnClickListener centerOnClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         dismiss();
      }
   };

   public CommonDialog(Context context, String title, int layoutId, String message) {
      super(context);

      /** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The no-title feature is requested before this call because window features cannot be
      // requested after content has been set.
      setContentView(layoutId);
      this.mLayoutId = layoutId;
      this.mMessage = message;
      this.mTitle = title;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      setContentView(mLayoutId);
      findViewById(R.id.layout_root).setBackgroundResource(Theme.COLOR_BACKGROUND);
      findViewById(R.id.layout_header).setBackgroundResource(Theme.COLOR_HEADER);

      setTitle(mTitle);

      TextView tMessage = (TextView) findViewById(R.id.message);
      tMessage.setText(mMessage);

      // A blank message (null, empty or whitespace only) hides the message line.
      if (StringUtils.isBlank(mMessage)) {
         tMessage.setVisibility(View.GONE);
      }

      TextView tTitle = (TextView) findViewById(R.id.title);
      tTitle.setText(mTitle);

      mPositiveButton = (Button) findViewById(R.id.button_positive);
      mPositiveButton.setOnClickListener(positiveOnClickListener);
      mPositiveButton.setText(mPositiveButtonText);

      mCenterButton = (Button) findViewById(R.id.button_center);
      mCenterButton.setOnClickListener(centerOnClickListener);
      mCenterButton.setText(mCenterButtonText);

      mNegativeButton = (Button) findViewById(R.id.button_negative);
      mNegativeButton.setOnClickListener(negativeOnClickListener);
      mNegativeButton.setText(mNegativeButtonText);

      // Any button whose text is blank is hidden, so passing an empty or null text to a setter
      // removes that button.
      if (StringUtils.isBlank(mNegativeButtonText))
         mNegativeButton.setVisibility(View.GONE);

      if (StringUtils.isBlank(mPositiveButtonText))
         mPositiveButton.setVisibility(View.GONE);

      if (StringUtils.isBlank(mCenterButtonText))
         mCenterButton.setVisibility(View.GONE);

      tTitle.setText(mTitle);
   }

   public void setPositiveOnClickListener(View.OnClickListener onClick) {
      this.positiveOnClickListener = onClick;
   }

   public void setPositiveButtonText(String text) {
      this.mPositiveButtonText = text;
   }

   public void setNegativeButtonText(String text) {
      this.mNegativeButtonText = text;
   }

   public void setNegativeOnClickListener(View.OnClickListener onClick) {
      this.negativeOnClickListener = onClick;
   }

   public void setCenterButtonText(String text) {
      this.mCenterButtonText = text;
   }

   public void setCenterOnClickListener(View.OnClickListener onClick) {
      this.centerOnClickListener = onClick;
   }

   private Button mPositiveButton;

   private Button mNegativeButton;

   private ListView mListView;

   private CommonListAdapter mCommonListAdapter;

   @Override
   public void onClick(View v) {
      switch (v.getId()) {

         default:
            break;
      }
   }
}
