/*
 * Lets the user pick the alert sound for one condition, preview it, and save the choice to the
 * server. initData reads the condition type, display name and current file name from the launching
 * intent, then builds a fixed list of ring entries that marks the entry whose file name matches.
 * It binds that list to the RecyclerView. Tapping a row moves the single selection to it and plays
 * a preview through the activity's MediaPlayer. Save sends an update request only when the
 * selected file differs from the current one, and closes the screen once the server reports
 * success.
 */
package com.qn.gpcloud.main.personal;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qn.gpcloud.R;
import com.qn.gpcloud.http.RetrofitClient;
import com.qn.gpcloud.main.BaseActivity;
import com.qn.gpcloud.main.personal.adapter.RingInfoAdapter;
import com.qn.gpcloud.model.RingInfo;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.ProgressDialogUtils;
import com.qn.gpcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingUpdateActivity extends BaseActivity {

    public final static String EXTRA_CONDITION_TYPE = "extra_condition_type";
    public final static String EXTRA_CONDITION_NAME = "extra_condition_name";
    public final static String EXTRA_FILE_NAME = "extra_file_name";

    private RecyclerView mRingInfoRV;
    private TextView mSaveTV;

    /**
     * Sent with the update request; it is 0 when the intent carries no such extra.
     */
    private int mConditionType;
    private String mConditionName;
    /**
     * File name of the ring in use when the screen opened. A null or empty value selects the
     * default entry, and save compares against it to skip an unchanged choice.
     */
    private String mFileName;
    /**
     * The same list instance is handed to the adapter as its data, so changing isSelected here and
     * calling notifyDataSetChanged redraws the rows.
     */
    private List<RingInfo> mRingInfoList = new ArrayList<>();
    private RingInfoAdapter mRingInfoAdapter;
    private MediaPlayer mMediaPlayer;


    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_ring_update);
    }

    @Override
    protected void initView() {
        mRingInfoRV = (RecyclerView) findViewById(R.id.rv_ring_info);
        mSaveTV = (TextView) findViewById(R.id.tv_save);
        mSaveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the first selected entry only. If none is selected, for example because
                // the saved name matched no entry and the user has not tapped a row, the tap does
                // nothing.
                for(RingInfo ringInfo : mRingInfoList) {
                    if(ringInfo.isSelected) {
                        String fileName = ringInfo.fileName;
                        // An unchanged choice just closes the screen without a request. With a
                        // null saved name and the default entry chosen, equals is false, so a
                        // request is sent with an empty name.
                        if(fileName.equals(mFileName)) {
                            finish();
                        } else {
                            reqUpdateRing(fileName);
                        }
                        break;
                    }
                }
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mConditionType = getIntent().getIntExtra(EXTRA_CONDITION_TYPE, 0);
        mConditionName = getIntent().getStringExtra(EXTRA_CONDITION_NAME);
        mFileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        ((TextView)findViewById(R.id.tv_title)).setText(mConditionName);
        // A player is created up front so the first preview has one to stop and release.
        mMediaPlayer = MediaPlayer.create(this, R.raw.notification);
        initRingInfoList();
        initRecyclerView();
    }

    private void initRingInfoList() {
        // The default entry carries an empty file name and is selected when the saved name is null
        // or empty. Every other entry is selected only on an exact match, so at most one row
        // starts selected.
        mRingInfoList.add(new RingInfo(getString(R.string.default_ring_name), "", TextUtils.isEmpty(mFileName)));
        // Once its extension is dropped, the file name also serves as the raw resource name used
        // for the preview in initRecyclerView.
        mRingInfoList.add(new RingInfo("警告示意", "alert.wav", "alert.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("钉钉打卡", "dingding.wav", "dingding.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("拿红包", "redpackage.wav", "redpackage.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("英特尔广告音效", "intel.wav", "intel.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("财神到", "moneygod.wav", "moneygod.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("意外幸运", "lucky.wav", "lucky.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("胜利在望", "win.wav", "win.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("清脆有力", "brittle.wav", "brittle.wav".equals(mFileName)));
        mRingInfoList.add(new RingInfo("汽车鸣笛", "car.wav", "car.wav".equals(mFileName)));
    }

    private void initRecyclerView() {
        mRingInfoAdapter = new RingInfoAdapter(this, mRingInfoList);
        mRingInfoAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        mRingInfoRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRingInfoRV.setAdapter(mRingInfoAdapter);
        mRingInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RingInfo info = mRingInfoList.get(position);
                switch (view.getId()) {
                    case R.id.ll_main:
                        // Clearing every flag before setting the tapped one keeps the selection to
                        // a single row, which the save handler relies on when it takes the first
                        // selected entry.
                        for(RingInfo ringInfo : mRingInfoList) {
                            ringInfo.isSelected = false;
                        }
                        info.isSelected = true;
                        mRingInfoAdapter.notifyDataSetChanged();

                        // Preview the chosen ring; an empty file name means the default tone
                        try {
                            // Each tap releases the player and replaces it with a new one for the
                            // chosen sound.
                            // MediaPlayer.create returns null when the sound cannot be loaded, and
                            // the resulting exception lands in the catch as a toast.
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            if(TextUtils.isEmpty(info.fileName)) {
                                mMediaPlayer = MediaPlayer.create(RingUpdateActivity.this, R.raw.tritone);
                            } else {
                                // Drops the extension to get the raw resource name; for example
                                // "win.wav" splits to "win" and is looked up among raw resources.
                                // getIdentifier returns 0 when no raw resource has that name.
                                int resId = getResources().getIdentifier(info.fileName.split("\\.")[0], "raw", getPackageName());
                                mMediaPlayer = MediaPlayer.create(RingUpdateActivity.this, resId);
                            }
                            mMediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("播放异常");
                        }
                        break;
                }
            }
        });
    }

    private void reqUpdateRing(final String fileName) {
        // The dialog is shown before the call and dismissed in both callbacks, so it closes
        // whether the server answers or the request fails.
        ProgressDialogUtils.getInstance().showProgressDialogMessage(this);
        // Sends the condition type with the chosen file name; for the default entry the name sent
        // is empty.
        Call<Body.RingListResp> call = RetrofitClient.getInstance().getWebAPI().reqUpdateRing(mConditionType, fileName);
        call.enqueue(new Callback<Body.RingListResp>() {
            @Override
            public void onResponse(Call<Body.RingListResp> call, Response<Body.RingListResp> response) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // An HTTP error status or an empty body gets the generic wrong-response toast.
                // Only a body carrying the success error code saves and closes the screen.
                if(response.isSuccessful() && response.body() != null) {
                    Body.RingListResp resp = response.body();
                    if(resp.getErrorCode() == Define.ErrorCode.SUCCESS) {
                        ToastUtils.toast("保存成功");
                        finish();
                    } else {
                        ToastUtils.toast("保存失败");
                    }
                } else {
                    ToastUtils.responseWrong();
                }
            }

            @Override
            public void onFailure(Call<Body.RingListResp> call, Throwable t) {
                ProgressDialogUtils.getInstance().dissmissProgressDialog();
                // Called when the request could not complete at all, for example without a
                // network.
                ToastUtils.netWrong();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A preview stops and its player is freed with the screen.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }
}
