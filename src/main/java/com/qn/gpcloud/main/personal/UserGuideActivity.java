/*
 * Shows a full-screen, two-page guide in a pager. The first page's next button moves to the second
 * page. The second page either finishes the guide or opens a tutorial web page and then finishes.
 * Both pages are inflated once and held in a list, and the pager adapter adds them to and removes
 * them from its container.
 */
package com.qn.gpcloud.main.personal;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseActivity {

    private MyViewPager mGuideVP;
    private List<View> mVpViewList = new ArrayList<>();


    @Override
    protected void onCreateView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_guide);
    }

    @Override
    protected void initView() {
        mGuideVP = (MyViewPager) findViewById(R.id.vp_guide);

    }

    @Override
    protected void initData() {
        initViewPager();
    }

    private void initViewPager() {
        // Inflated without a parent so the pager adapter can attach each view to its container
        // later.
        View step1View = LayoutInflater.from(this).inflate(R.layout.activity_user_guide_step1, null);
        View step2View = LayoutInflater.from(this).inflate(R.layout.activity_user_guide_step2, null);
        step1View.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is step2View, given the order the views are added to the list below.
                mGuideVP.setCurrentItem(1);
            }
        });
        step2View.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        step2View.findViewById(R.id.tv_lesson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tutorial in the web view screen, passing its address and title as
                // extras. The guide then finishes, so going back from the tutorial does not return
                // here.
                Intent intent = new Intent(UserGuideActivity.this, CommonWebViewActivity.class);
                intent.putExtra("extra_url", "https://guide.example/tutorial");
                intent.putExtra("extra_title", "三步快速教程");
                startActivity(intent);
                finish();
            }
        });


        mVpViewList.add(step1View);
        mVpViewList.add(step2View);

        mGuideVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mGuideVP.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mVpViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view matters because the same view instance is added again when the
                // page is re-instantiated, and a view cannot be added while it still has a parent.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mVpViewList.get(position), 0);
                return mVpViewList.get(position);

            }
        });
    }

    // The back key is swallowed so the guide cannot be skipped
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without calling the superclass, so the default Activity key
        // handling does not run for them either.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
