/*
 * Image button that keeps a checked flag and shows the platform checkbox on or off image to match
 * it; setChecked changes the flag and the image together.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CheckToggleButton extends ImageButton {

   private boolean checked = false;

   public CheckToggleButton(Context context) {
      this(context, null);
   }

   public CheckToggleButton(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.imageButtonStyle);
   }

   public CheckToggleButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      this.setFocusable(true);
      // Applies the initial unchecked image, so the button never appears without one.
      this.setChecked(checked);
   }

   public void setChecked(boolean pChecked) {

      this.checked = pChecked;

      if (this.checked) {
         this.setImageResource(android.R.drawable.checkbox_on_background);
      } else {
         this.setImageResource(android.R.drawable.checkbox_off_background);
      }

   }

   public boolean getChecked() {
      return checked;
   }
}
