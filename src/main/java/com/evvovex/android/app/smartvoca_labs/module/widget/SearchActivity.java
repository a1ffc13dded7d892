package com.evvovex.android.app.smartvoca_labs.module.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evvovex.android.app.smartvoca_labs.R;

/**
 * 
 * Widget에서 보여지는 검색용 Dialog 클래스
 * 
 */
public class SearchActivity extends Activity implements Animation.AnimationListener {

    /**
     * Loaded in onCreate; only mSlideIn has this activity as listener, so only its end reaches
     * onAnimationEnd.
     */
    private Animation mSlideIn;

    private Animation mSlideOut;

    private ProgressBar mProgress;

    private EditText mEditTextSearch;

    private ImageButton mImageButtonSearch;

    private ImageView mImageViewLogo;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes wholesale; FLAG_DIM_BEHIND with
        // dimAmount 0.75 darkens whatever lies behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.75f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.search_activity);

        mSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        mSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        mSlideIn.setAnimationListener(this);

        // The launch intent goes through the same handler as later intents; it runs before the
        // views below are looked up and touches none of them.
        onNewIntent(getIntent());

        // These lookups must come before the listeners below and before onResume, which
        // dereferences mEditTextSearch.
        mEditTextSearch = (EditText) findViewById(R.id.textview_search);
        mImageButtonSearch = (ImageButton) findViewById(R.id.imagebutton_search);
        mImageViewLogo = (ImageView) findViewById(R.id.imageview_logo);

        mImageButtonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String query = (mEditTextSearch.getText() + "").trim();
                String definePage = String.format("%s://%s/%s",
                        ProxyActivity.REPEAT_AUTHORITY, ProxyActivity.REPEAT_SEARCH_HOST, query);
                Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));

                // Same fallback as ProxyActivity's search branch: if no activity takes the repeat
                // URI, the repeat_widget one is started, unguarded.
                try {
                    startActivity(defineIntent);
                } catch (Exception e) {
                    definePage = String.format("%s://%s/%s",
                            ProxyActivity.REPEAT_WIDGET_AUTHORITY, ProxyActivity.REPEAT_SEARCH_HOST, query);
                    defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
                    startActivity(defineIntent);
                }
            }
        });

        mImageViewLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String definePage = String.format("%s://%s/%s",
                        ProxyActivity.REPEAT_AUTHORITY, ProxyActivity.REPEAT_MAIN_HOST, "");
                Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));

                try {
                    startActivity(defineIntent);
                } catch (Exception e) {
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.evvovex.android.app.smartvoca_labs"));
                    startActivity(marketIntent);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Cleared on every resume, so returning to the dialog always shows an empty field.
        mEditTextSearch.setText("");
        // post runs the keyboard request later on the UI thread instead of inside onResume.
        mEditTextSearch.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when hidden and hides it when shown;
                // SHOW_FORCED keeps it up until hidden explicitly.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null action matches neither check, since equals is called on the constants.
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {

        } else if (Intent.ACTION_VIEW.equals(action)) {

        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
