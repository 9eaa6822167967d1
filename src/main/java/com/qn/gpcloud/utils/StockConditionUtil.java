package com.qn.gpcloud.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.model.ConditionInfo;
import com.qn.gpcloud.model.YkConditionInfo;
import com.qn.gpcloud.proto.Body;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 股票条件处理工具类
 */
public class StockConditionUtil {

    /**
     * 生成更新条件的字符串
     *
     * @param viewList  条件输入框列表
     * @param conditionList  条件列表
     * @param scale 小数位
     * @param needMinus 是否需要添加负数标识
     * @return 返回待添加条件字符串和待删除条件字符串以及两者数量的数组
     */
    public static String[] generateUpdateString(List<View> viewList, List<Body.ConditionInfo> conditionList, int scale, boolean needMinus) {
        String valueStrHigher = "";
        String valueStrLower = "";

        List<String> valueListHigher = new ArrayList<String>();

        // Only the copy is mutated. conditionList stays whole, so every field is matched against
        // all existing conditions.
        List<ConditionInfo> copyConditionList = copyConditionList(conditionList);

        for (int i = 0; i < viewList.size(); i++) {

            View viewHigher = viewList.get(i);
            // Each view must contain an EditText with id et_value.
            EditText valueEtHigher = (EditText) viewHigher.findViewById(R.id.et_value);
            String valueHigher = valueEtHigher.getText().toString();

            if (!TextUtils.isEmpty(valueHigher)) {

                // Non-numeric text, such as a lone sign or decimal point, is skipped like an
                // empty field.
                try {
                    valueHigher = StockConditionUtil.formatFloatByScale(scale, valueHigher);
                } catch (NumberFormatException e) {
                    continue;
                }
                // This forces positive values negative. The result loses its fixed scale: "5.00"
                // becomes "-5.0".
                if (needMinus && Float.parseFloat(valueHigher) > 0) {
                    valueHigher = String.valueOf(0 - Float.parseFloat(valueHigher));
                }
                // 与已有条件比对，匹配的从copyConditionList中移除，最后剩下的就是需要删除的条件
                boolean existed = false;
                // The first matching condition wins. If two fields match the same condition, the
                // second finds it already gone from the copy but still counts as existing, so it
                // is not added.
                for (Body.ConditionInfo conditionInfo : conditionList) {
                    if (StockConditionUtil.compareFloat(scale, conditionInfo.getValue(), valueHigher)) {
                        StockConditionUtil.removeConditionById(conditionInfo.getConditionId(), copyConditionList);
                        existed = true;
                        break;
                    }
                }
                // 已有条件中不存在该值 说明是新添加的，要添加到valueListHigher中
                if (!existed) {
                    valueListHigher.add(valueHigher);
                }
            }
        }

        for (int i = 0; i < copyConditionList.size(); i++) {
            valueStrLower += copyConditionList.get(i).conditionId + ",";
        }

        // 去除重复项
        Set<String> vHigherSet = new HashSet<String>(valueListHigher);
        // The HashSet removes duplicate new values but does not keep input order.
        valueListHigher.clear();
        valueListHigher.addAll(vHigherSet);
        for (int i = 0; i < valueListHigher.size(); i++) {
            valueStrHigher += valueListHigher.get(i) + ",";
        }

        // 去除最后一个逗号
        if (!TextUtils.isEmpty(valueStrHigher)) {
            // Strips the trailing comma. With no entries the string stays "".
            valueStrHigher = valueStrHigher.substring(0, valueStrHigher.length() - 1);
        }

        if (!TextUtils.isEmpty(valueStrLower)) {
            valueStrLower = valueStrLower.substring(0, valueStrLower.length() - 1);
        }

        String results[] = {valueStrHigher, valueStrLower, String.valueOf(valueListHigher.size()), String.valueOf(copyConditionList.size())};
        return results;
    }

    /**
     * 生成更新Yk条件的字符串
     *
     * @param viewList  条件输入框列表
     * @param conditionList  条件列表
     * @return 返回待添加条件字符串和待删除条件字符串以及两者数量的数组
     */
    public static String[] generateYkUpdateString(List<View> viewList, List<Body.YkConditionInfo> conditionList) {
        String valueStrHigher = "";
        String valueStrLower = "";

        List<String> valueListHigher = new ArrayList<String>();

        List<YkConditionInfo> copyConditionList = copyYkConditionList(conditionList);

        for (int i = 0; i < viewList.size(); i++) {

            View viewHigher = viewList.get(i);
            EditText valueEtHigher = (EditText) viewHigher.findViewById(R.id.et_value);
            String valueHigher = valueEtHigher.getText().toString();

            if (!TextUtils.isEmpty(valueHigher)) {

                float f;
                try {
                    f = Math.abs(Float.parseFloat(valueHigher));
                } catch (NumberFormatException e) {
                    // A lone sign or decimal point is skipped like an empty field.
                    continue;
                }
                valueHigher = StockConditionUtil.formatFloatByScale(2, f);

                // 与已有条件比对，匹配的从copyConditionList中移除，最后剩下的就是需要删除的条件
                boolean existed = false;
                for (Body.YkConditionInfo conditionInfo : conditionList) {
                    if (StockConditionUtil.compareFloat(2, String.valueOf(conditionInfo.getValue()), valueHigher)) {
                        StockConditionUtil.removeYkConditionById(conditionInfo.getConditionId(), copyConditionList);
                        existed = true;
                        break;
                    }
                }
                // 已有条件中不存在该值 说明是新添加的，要添加到valueListHigher中
                if (!existed) {
                    valueListHigher.add(valueHigher);
                }
            }
        }

        for (int i = 0; i < copyConditionList.size(); i++) {
            valueStrLower += copyConditionList.get(i).conditionId + ",";
        }

        // 去除重复项
        Set<String> vHigherSet = new HashSet<String>(valueListHigher);
        valueListHigher.clear();
        valueListHigher.addAll(vHigherSet);
        for (int i = 0; i < valueListHigher.size(); i++) {
            valueStrHigher += valueListHigher.get(i) + ",";
        }

        // 去除最后一个逗号
        if (!TextUtils.isEmpty(valueStrHigher)) {
            valueStrHigher = valueStrHigher.substring(0, valueStrHigher.length() - 1);
        }

        if (!TextUtils.isEmpty(valueStrLower)) {
            valueStrLower = valueStrLower.substring(0, valueStrLower.length() - 1);
        }

        String results[] = {valueStrHigher, valueStrLower, String.valueOf(valueListHigher.size()), String.valueOf(copyConditionList.size())};
        return results;
    }

    /**
     * 生成更新波动(swing)条件的字符串
     *
     * @param viewList  条件选择框列表
     * @param conditionList  条件列表
     * @return 返回待添加条件字符串和待删除条件字符串以及两者数量的数组
     */
    public static String[] generateSwingUpdateString(List<View> viewList, List<Body.ConditionInfo> conditionList) {
        String valueStrHigher = "";
        String valueStrLower = "";

        List<String> valueListHigher = new ArrayList<String>();

        List<ConditionInfo> copyConditionList = copyConditionList(conditionList);

        for (int i = 0; i < viewList.size(); i++) {

            View viewHigher = viewList.get(i);
            Spinner valueSpinnerHigher = (Spinner) viewHigher.findViewById(R.id.spinner_swing);

            // 选中项为小数比例，转换为百分数
            String valueHigher = StockConditionUtil.formatFloatByScale(2, ((Float) valueSpinnerHigher.getSelectedItem()) * 100);

            // 与已有条件比对，匹配的从copyConditionList中移除，最后剩下的就是需要删除的条件
            boolean existed = false;
            for (Body.ConditionInfo conditionInfo : conditionList) {
                if (StockConditionUtil.compareFloat(2, conditionInfo.getValue(), valueHigher)) {
                    StockConditionUtil.removeConditionById(conditionInfo.getConditionId(), copyConditionList);
                    existed = true;
                    break;
                }
            }
            // 已有条件中不存在该值 说明是新添加的，要添加到valueListHigher中
            if (!existed) {
                valueListHigher.add(valueHigher);
            }
        }

        for (int i = 0; i < copyConditionList.size(); i++) {
            valueStrLower += copyConditionList.get(i).conditionId + ",";
        }

        // 去除重复项
        Set<String> vHigherSet = new HashSet<String>(valueListHigher);
        valueListHigher.clear();
        valueListHigher.addAll(vHigherSet);
        for (int i = 0; i < valueListHigher.size(); i++) {
            valueStrHigher += valueListHigher.get(i) + ",";
        }

        // 去除最后一个逗号
        if (!TextUtils.isEmpty(valueStrHigher)) {
            valueStrHigher = valueStrHigher.substring(0, valueStrHigher.length() - 1);
        }

        if (!TextUtils.isEmpty(valueStrLower)) {
            valueStrLower = valueStrLower.substring(0, valueStrLower.length() - 1);
        }

        String results[] = {valueStrHigher, valueStrLower, String.valueOf(valueListHigher.size()), String.valueOf(copyConditionList.size())};
        return results;
    }

    /**
     * 复制条件列表
     */
    public static List<ConditionInfo> copyConditionList(List<Body.ConditionInfo> conditionList) {
        List<ConditionInfo> copyConditionList = new ArrayList<>();
        for (Body.ConditionInfo conditionInfo : conditionList) {
            copyConditionList.add(new ConditionInfo(conditionInfo.getConditionId(), conditionInfo.getValue()));
        }
        return copyConditionList;
    }

    public static List<YkConditionInfo> copyYkConditionList(List<Body.YkConditionInfo> conditionList) {
        List<YkConditionInfo> copyConditionList = new ArrayList<>();
        for (Body.YkConditionInfo conditionInfo : conditionList) {
            // The value is converted with Double.valueOf.
            copyConditionList.add(new YkConditionInfo(conditionInfo.getConditionId(), Double.valueOf(conditionInfo.getValue())));
        }
        return copyConditionList;
    }

    public static String formatFloat(int resId, String value) {
        return String.format(Locale.US, MyApplication.getContextObject().getString(resId), Float.parseFloat(value));
    }

    public static String formatFloat(int resId, float value) {
        return String.format(Locale.US, MyApplication.getContextObject().getString(resId), value);
    }

    public static String formatFloatByScale(int scale, String value) {
        return String.format(Locale.US, "%." + scale + "f", Float.parseFloat(value));
    }

    public static String formatFloatByScale(int scale, float value) {
        return String.format(Locale.US, "%." + scale + "f", value);
    }

    public static String formatDoubleByScale(int scale, double value) {
        return String.format(Locale.US, "%." + scale + "f", value);
    }

    /**
     * Both strings are parsed as float first, so BigDecimal holds the exact binary value before
     * HALF_UP rounding. For example, "1.005" is stored as 1.00499999…, which rounds to 1.00 at
     * scale 2.
     */
    public static boolean compareFloat(int scale, String float1, String float2) {
        BigDecimal f1 = new BigDecimal(Float.parseFloat(float1));
        f1 = f1.setScale(scale, BigDecimal.ROUND_HALF_UP);
        BigDecimal f2 = new BigDecimal(Float.parseFloat(float2));
        f2 = f2.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return f1.floatValue() == f2.floatValue();
    }

    /**
     * Removes only the first entry whose id matches and reports whether one was removed. id must
     * be non-null.
     */
    public static boolean removeConditionById(String id, List<ConditionInfo> conditionList) {
        boolean isDelete = false;
        Iterator<ConditionInfo> iterator = conditionList.iterator();
        while (iterator.hasNext()) {
            ConditionInfo conditionInfo = iterator.next();
            if (id.equals(conditionInfo.conditionId)) {
                iterator.remove();
                isDelete = true;
                break;
            }
        }
        return isDelete;
    }

    public static boolean removeYkConditionById(String id, List<YkConditionInfo> conditionList) {
        boolean isDelete = false;
        Iterator<YkConditionInfo> iterator = conditionList.iterator();
        while (iterator.hasNext()) {
            YkConditionInfo conditionInfo = iterator.next();
            if (id.equals(conditionInfo.conditionId)) {
                iterator.remove();
                isDelete = true;
                break;
            }
        }
        return isDelete;
    }

}
