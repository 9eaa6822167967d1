/*
 * Shows the upgrade history layout and fills in the installed version name; the back button closes
 * the screen.
 */
package com.qn.gpcloud.main.personal;

import android.view.View;
import android.widget.TextView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.utils.CommonUtils;

/**
 * 升级记录：当前版本和各版本的更新内容
 */
public class UpgradeRecordActivity extends BaseActivity {

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_upgrade_record);
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The version name is inserted into the upgrade_current_version format string, and is an empty
     * string when package info cannot be read.
     */
    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_current_version)).setText(
                getString(R.string.upgrade_current_version, CommonUtils.getAppVersionName(this)));
    }
}
