/*
 * Renders products as a stacked card list with the name, an optional remark, a recommend tag and
 * the real price. A struck-through original price appears when it differs from the real price.
 * Each row's background reflects both the selected product and the row's place in the stack. Taps
 * on ll_main go to the owner's child-click listener, and the highlight moves through
 * setSelectedIndex.
 */
package com.qn.gpcloud.main.service.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qn.gpcloud.R;
import com.qn.gpcloud.proto.Body;
import com.qn.gpcloud.utils.CommonUtils;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<Body.ProductInfo, BaseViewHolder> {

    private Context mContext;
    private List<Body.ProductInfo> mDataList;

    /**
     * Data index of the highlighted product. It starts at the first product.
     */
    private int mSelectedIndex = 0;

    public ProductAdapter(Context context, List<Body.ProductInfo> dataList) {
        super(R.layout.item_product_info, dataList);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Body.ProductInfo productInfo) {
        helper.setText(R.id.tv_product_name, productInfo.getName());
        if(TextUtils.isEmpty(productInfo.getRemark())) {
            helper.setVisible(R.id.tv_product_desc, false);
        } else {
            helper.setVisible(R.id.tv_product_desc, true);
            helper.setText(R.id.tv_product_desc, productInfo.getRemark());
        }

        if(productInfo.getIsRecommend()) {
            helper.setVisible(R.id.tv_recommend, true);
        } else {
            helper.setVisible(R.id.tv_recommend, false);
        }

        helper.setText(R.id.tv_real_price, mContext.getString(R.string.product_price, CommonUtils.getProductPrice(productInfo.getAndroidRealPrice())));

        // The original price is shown only when it is nonzero and differs from the real price. A
        // zero original price hides it even when a real price exists.
        if(productInfo.getAndroidPrice() != productInfo.getAndroidRealPrice() && productInfo.getAndroidPrice() != 0) {
            helper.setVisible(R.id.tv_price, true);
            TextView priceTV = helper.getView(R.id.tv_price);
            priceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            helper.setText(R.id.tv_price, mContext.getString(R.string.product_price, CommonUtils.getProductPrice(productInfo.getAndroidPrice())));
        } else {
            helper.setVisible(R.id.tv_price, false);
        }

        // Subtracting one from the layout position gives the data index, which assumes one row
        // comes before the products. The selection check takes priority over position. With three
        // products and index 1 selected, the rows get the top, selected and bottom backgrounds.
        if((helper.getLayoutPosition() - 1) == mSelectedIndex) {
            helper.setBackgroundRes(R.id.rl_main, R.drawable.xml_service_name_corner);
        } else if((helper.getLayoutPosition() - 1 )== 0) {
            helper.setBackgroundRes(R.id.rl_main, R.drawable.xml_product_top_corner);
        } else if((helper.getLayoutPosition() - 1) < (mDataList.size() - 1)) {
            helper.setBackgroundRes(R.id.rl_main, R.drawable.xml_product_center_corner);
        } else {
            helper.setBackgroundRes(R.id.rl_main, R.drawable.xml_product_bottom_corner);
        }

        helper.addOnClickListener(R.id.ll_main);
    }

    /**
     * Only stores the index. The adapter must be notified afterwards for the backgrounds to be
     * redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }
}
