package com.evvovex.android.app.smartvoca_labs.module.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * REPEAT 프로젝트와의 연결을 위한 중간자 클래스
 * 
 */
public class ProxyActivity extends Activity {

    /**
     * Despite the name, this value and REPEAT_WIDGET_AUTHORITY go before "://" in built URIs, so
     * they act as schemes.
     */
    public static final String REPEAT_AUTHORITY = "repeat";

    public static final String REPEAT_PROXY_AUTHORITY = "repeat_proxy";

    public static final String REPEAT_WIDGET_AUTHORITY = "repeat_widget";

    public static final String REPEAT_MAIN_HOST = "main";

    public static final String REPEAT_SEARCH_HOST = "search";

    public static final String REPEAT_SEARCH_FORM_HOST = "searchform";

    public static final String REPEAT_WIDGET_REFRESH = "widgetrefresh";

    public static final int REQ_CODE = 1324;

    /**
     * Holds the last path segment of the latest search or searchform URI; otherwise stays "".
     */
    public String mQuery = "";

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent passedIntent = this.getIntent();

        if (null == passedIntent) {
            finish();
        }

        // StringUtils.equals treats a null authority as unequal to every constant, so such a URI
        // matches no branch.
        Uri uri = passedIntent.getData();

        //
        // search => forward to repeat, falling back to the widget
        //
        if (StringUtils.equals(uri.getAuthority(), REPEAT_SEARCH_HOST)) {
            String query = uri.getLastPathSegment();
            mQuery = query;

            String definePage = String.format("%s://%s/%s", REPEAT_AUTHORITY, REPEAT_SEARCH_HOST,
                    query);
            Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
            // startActivity throws when nothing handles the repeat URI; the retry in the catch is
            // itself not guarded.
            try {
                startActivity(defineIntent);
            } catch (Exception e) {
                e.printStackTrace();
                String fallbackPage = String.format("%s://%s/%s", REPEAT_WIDGET_AUTHORITY,
                        REPEAT_SEARCH_HOST, query);
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPage));
                startActivity(fallbackIntent);
            }
        } else if (StringUtils.equals(uri.getAuthority(), REPEAT_SEARCH_FORM_HOST)) {
            String query = uri.getLastPathSegment();
            mQuery = query;

            String definePage = String.format("%s://%s/%s", REPEAT_WIDGET_AUTHORITY,
                    REPEAT_SEARCH_FORM_HOST, query);
            Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
            startActivity(defineIntent);
        } else if (StringUtils.equals(uri.getAuthority(), REPEAT_WIDGET_REFRESH)) {
            // finish() only schedules closing, so the service start and second toast below still
            // run.
            Toast.makeText(this, "refreshing...", Toast.LENGTH_SHORT).show();
            finish();

            Intent widgetUpdateIntent = new Intent(this, com.zalnevia.app.wordplus.widget.FlashCardWidget.UpdateService.class);
            startService(widgetUpdateIntent);

            Toast.makeText(this, "refreshed", Toast.LENGTH_SHORT).show();
        }

        this.finish();
    }
}
