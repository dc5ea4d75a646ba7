/*
 * Shows the about screen without a title bar, slides in with the left animation pair, and puts the
 * string from CommonUtils.getAppVersionName into the tvVersion text view.
 */
package com.ralbenia.szfisher;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ralbenia.utils.CommonUtils;

/**
 * @Description:  显示程序版本信息
 */
public class AboutActivity extends MenuActivity  {
	@Override
    protected void onCreate( Bundle icicle ) {
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate( icicle) ;
        setContentView( R.layout.about );
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
        String version = CommonUtils.getAppVersionName(this);
        tvVersion.setText(version);
    }  
	
}
