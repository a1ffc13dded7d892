/*
 * Shows a preference row whose widget frame holds an image button, and handles a click on that
 * button according to the preference key: one key shows an already-updated message, and two others
 * open a web page from a string resource. The constructor reads the summary texts, button text,
 * button image and dependents flag from the ButtonPrefAttrs styleable. onBindView then rebuilds
 * the button and sets the summary line each time the row is bound. The context must be an
 * Activity, because the constructor casts it to one.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;

public class ButtonPreference extends Preference {

   public final static String TAG = "ButtonPreference";

   protected Button mButton;
   protected TextView mTextViewTitle;
   protected TextView mTextViewSummary;
   protected ViewGroup mViewParent;

   private CharSequence mSummaryOn;

   private CharSequence mSummaryOff;

   private CharSequence mButtonText;

   private Drawable mResourceButtonSrc;

   private boolean mDisableDependentsState;

   private ProgressDialog mProgressDialogDatabase;

   private AccessibilityManager mAccessibilityManager;

   private boolean mSendAccessibilityEventViewClickedType;

   protected Activity mActivity;

   protected Context mContext;

   /**
    * Attributes are read by index: 0 and 1 are the on and off summaries, 2 is the dependents flag
    * (false when absent), 3 is the button text and 4 is the button image. The recycle call must
    * come after the last read.
    */
   public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      mContext = context;
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonPrefAttrs, defStyle, 0);
      mSummaryOn = a.getString(0);
      mSummaryOff = a.getString(1);
      mButtonText = a.getString(3);
      mResourceButtonSrc = a.getDrawable(4);
      mDisableDependentsState = a.getBoolean(2, false);
      a.recycle();

      mAccessibilityManager =
         (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

      mActivity = (Activity) mContext;
   }

   public ButtonPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ButtonPreference(Context context) {
      this(context, null);

   }

   @Override
   protected void onBindView(View view) {
      super.onBindView(view);
      // Assumes the bound row is a LinearLayout whose second child is the widget frame, also a
      // LinearLayout; any other row layout makes these casts throw.
      LinearLayout mContextPref = (LinearLayout) view;
      LinearLayout mLayoutWidget = (LinearLayout) mContextPref.getChildAt(1);
      // Each bind creates a new ImageButton and appends it to the widget frame, replacing the one
      // added by an earlier bind of the same view.
      View oldButtonView = mLayoutWidget.findViewWithTag(TAG);
      if (oldButtonView != null) {
         mLayoutWidget.removeView(oldButtonView);
      }
      ImageButton imageButtonView = new ImageButton(mContext);
      imageButtonView.setTag(TAG);

      // With no image attribute the button is added without an image.
      if (mResourceButtonSrc != null) {
         imageButtonView.setImageDrawable(mResourceButtonSrc);
      }

      mLayoutWidget.addView(imageButtonView);

      imageButtonView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            // Dispatch uses the exact key string, so any key other than the three below makes the
            // click do nothing. A preference with no key fails here on the null key.
            if (getKey().equals("update")) {

               getSharedPreferences().getString("shared_pref_key_isupdated", "isupdated");

               new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.msg_already_updated)).show();

            } else if (getKey().equals("comment")) {
               // Opens the URL named by the string resource with a view intent, and the system
               // chooses the app that handles it.
               Uri uri = Uri.parse(mContext.getString(R.string.url_trac));
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               mContext.startActivity(intent);
            } else if (getKey().equals("menual")) {
               Uri uri = Uri.parse(mContext.getString(R.string.url_menual));
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               mContext.startActivity(intent);
            }

         }
      });

      // The flag is cleared before the event is sent, so at most one click event goes out each
      // time the flag is set.
      if (mSendAccessibilityEventViewClickedType && mAccessibilityManager.isEnabled() && view.isEnabled()) {
         mSendAccessibilityEventViewClickedType = false;
         view.sendAccessibilityEventUnchecked(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED));
      }

      TextView mTextViewSummary = (TextView) view.findViewById(android.R.id.summary);

      if (mTextViewSummary != null) {
         // Example: when getSummary returns text, the line shows that text and becomes visible.
         // With no summary, the line keeps the on-summary text but is hidden, because
         // useDefaultSummary stays true.
         CharSequence charSummary = mSummaryOn;
         boolean useDefaultSummary = true;

         mTextViewSummary.setText(charSummary);

         if (useDefaultSummary) {
            CharSequence summary = getSummary();
            if (summary != null) {
               mTextViewSummary.setText(summary);
               useDefaultSummary = false;
            }
         }

         int newVisibility = View.GONE;
         if (!useDefaultSummary) {

            newVisibility = View.VISIBLE;
         }
         if (newVisibility != mTextViewSummary.getVisibility()) {
            mTextViewSummary.setVisibility(newVisibility);
         }
      }
   }

   /**
    * These accessors only return what the matching setter stored; nothing else in the class
    * assigns these four fields.
    */
   public Button getButton() {
      return mButton;
   }

   public void setButton(Button pButton) {
      this.mButton = pButton;
   }

   public TextView getTextViewTitle() {
      return mTextViewTitle;
   }

   public void setTextViewTitle(TextView pTextViewTitle) {
      this.mTextViewTitle = pTextViewTitle;
   }

   public TextView getTextViewSummary() {
      return mTextViewSummary;
   }

   public void setTextViewSummary(TextView pTextViewSummary) {
      this.mTextViewSummary = pTextViewSummary;
   }

   public ViewGroup getViewParent() {
      return mViewParent;
   }

   public void setViewParent(ViewGroup mViewParent) {
      this.mViewParent = mViewParent;
   }

}
