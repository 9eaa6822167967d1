/*
 * Reuses the generic web page screen and only reads its title and address from the ad_name and
 * link_url extras.
 */
package com.qn.gpcloud.main.personal;

/**
 * 广告详情：与通用网页界面相同，标题取 ad_name，网址取 link_url
 */
public class AdvertisementDetailActivity extends CommonWebViewActivity {

    @Override
    protected void initData() {
        showPage(getIntent().getStringExtra("ad_name"), getIntent().getStringExtra("link_url"));
    }
}
