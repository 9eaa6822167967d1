/*
 * Turns the values entered in a list of condition rows into an update against the server's
 * existing conditions: which values to add and which condition ids to delete. Each generate method
 * copies the existing list and reads one value per row view, normalized to a fixed number of
 * decimals. It then looks for an existing condition with the same rounded value: a match removes
 * that condition from the copy, while an unmatched value is queued for adding. Whatever is left in
 * the copy becomes the delete list. The formatting helpers use Locale.US, so the decimal separator
 * is always a dot, which the comma-joined output relies on.
 */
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
        String addValuesStr = "";
        String deleteIdsStr = "";

        List<String> addValueList = new ArrayList<String>();

        // Matching below iterates the original list while removals hit only this copy, so the
        // caller's list is not modified here.
        List<ConditionInfo> copyConditionList = copyConditionList(conditionList);

        for (int i = 0; i < viewList.size(); i++) {

            View itemView = viewList.get(i);
            // Every row view must contain an EditText with id et_value.
            EditText valueET = (EditText) itemView.findViewById(R.id.et_value);
            String value = valueET.getText().toString();

            if (!TextUtils.isEmpty(value)) {

                // Non-numeric text, such as a lone sign or decimal point, is skipped like an
                // empty field.
                try {
                    // Rounds to the requested scale, e.g. scale 2 turns "3.456" into "3.46" and
                    // "7" into "7.00".
                    value = StockConditionUtil.formatFloatByScale(scale, value);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Only positive values are negated, and the result comes from String.valueOf, so
                // "5.00" becomes "-5.0" and no longer carries the scale; zero and negative input
                // keep their formatted text.
                if (needMinus && Float.parseFloat(value) > 0) {
                    value = String.valueOf(-Float.parseFloat(value));
                }
                // 与已有条件比对，匹配的从copyConditionList中移除，最后剩下的就是需要删除的条件
                boolean existed = false;
                // Only the first existing condition with an equal rounded value is matched. If two
                // existing conditions share a value, the second stays in the copy and is deleted.
                // If two inputs match the same condition, the second finds nothing left to remove
                // but still counts as existing, so it is neither added nor deleted.
                for (Body.ConditionInfo conditionInfo : conditionList) {
                    if (StockConditionUtil.compareFloat(scale, conditionInfo.getValue(), value)) {
                        StockConditionUtil.removeConditionById(conditionInfo.getConditionId(), copyConditionList);
                        existed = true;
                        break;
                    }
                }
                // 已有条件中不存在该值 说明是新添加的，要添加到addValueList中
                if (!existed) {
                    addValueList.add(value);
                }
            }
        }

        for (int i = 0; i < copyConditionList.size(); i++) {
            deleteIdsStr += copyConditionList.get(i).conditionId + ",";
        }

        // 去除重复项
        Set<String> addValueSet = new HashSet<String>(addValueList);
        // Rebuilding from a HashSet drops duplicate inputs, e.g. two rows of "1.50" yield one, but
        // the add order then follows the set rather than the rows.
        addValueList.clear();
        addValueList.addAll(addValueSet);
        for (int i = 0; i < addValueList.size(); i++) {
            addValuesStr += addValueList.get(i) + ",";
        }

        // 去除最后一个逗号
        if (!TextUtils.isEmpty(addValuesStr)) {
            addValuesStr = addValuesStr.substring(0, addValuesStr.length() - 1);
        }

        if (!TextUtils.isEmpty(deleteIdsStr)) {
            deleteIdsStr = deleteIdsStr.substring(0, deleteIdsStr.length() - 1);
        }

        // Layout: add values, delete ids, add count, delete count; with no changes it is two empty
        // strings and "0", "0". The add count is taken after de-duplication.
        String results[] = {addValuesStr, deleteIdsStr, String.valueOf(addValueList.size()), String.valueOf(copyConditionList.size())};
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
        String addValuesStr = "";
        String deleteIdsStr = "";

        List<String> addValueList = new ArrayList<String>();

        List<YkConditionInfo> copyConditionList = copyYkConditionList(conditionList);

        for (int i = 0; i < viewList.size(); i++) {

            View itemView = viewList.get(i);
            EditText valueET = (EditText) itemView.findViewById(R.id.et_value);
            String value = valueET.getText().toString();

            if (!TextUtils.isEmpty(value)) {

                float absValue;
                try {
                    // The sign is dropped, so "-1.5" and "1.5" both become "1.50"; the scale is
                    // fixed at 2 here.
                    absValue = Math.abs(Float.parseFloat(value));
                } catch (NumberFormatException e) {
                    // A lone sign or decimal point is skipped like an empty field.
                    continue;
                }
                value = StockConditionUtil.formatFloatByScale(2, absValue);

                // 与已有条件比对，匹配的从copyConditionList中移除，最后剩下的就是需要删除的条件
                boolean existed = false;
                for (Body.YkConditionInfo conditionInfo : conditionList) {
                    // Existing Yk values are numeric and are turned into text before the same
                    // 2-decimal comparison.
                    if (StockConditionUtil.compareFloat(2, String.valueOf(conditionInfo.getValue()), value)) {
                        StockConditionUtil.removeYkConditionById(conditionInfo.getConditionId(), copyConditionList);
                        existed = true;
                        break;
                    }
                }
                // 已有条件中不存在该值 说明是新添加的，要添加到addValueList中
                if (!existed) {
                    addValueList.add(value);
                }
            }
        }

        // Same tail as generateUpdateString: leftover copies become delete ids, duplicate
        // additions are dropped and trailing commas are trimmed.
        for (int i = 0; i < copyConditionList.size(); i++) {
            deleteIdsStr += copyConditionList.get(i).conditionId + ",";
        }

        // 去除重复项
        Set<String> addValueSet = new HashSet<String>(addValueList);
        addValueList.clear();
        addValueList.addAll(addValueSet);
        for (int i = 0; i < addValueList.size(); i++) {
            addValuesStr += addValueList.get(i) + ",";
        }

        // 去除最后一个逗号
        if (!TextUtils.isEmpty(addValuesStr)) {
            addValuesStr = addValuesStr.substring(0, addValuesStr.length() - 1);
        }

        if (!TextUtils.isEmpty(deleteIdsStr)) {
            deleteIdsStr = deleteIdsStr.substring(0, deleteIdsStr.length() - 1);
        }

        String results[] = {addValuesStr, deleteIdsStr, String.valueOf(addValueList.size()), String.valueOf(copyConditionList.size())};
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
        String addValuesStr = "";
        String deleteIdsStr = "";

        List<String> addValueList = new ArrayList<String>();

        List<ConditionInfo> copyConditionList = copyConditionList(conditionList);

        for (int i = 0; i < viewList.size(); i++) {

            View itemView = viewList.get(i);
            // Every row must hold a Spinner with id spinner_swing whose adapter supplies Float
            // items. Unlike the text-based methods, no row is skipped, and a null selection would
            // fail when unboxed.
            Spinner swingSpinner = (Spinner) itemView.findViewById(R.id.spinner_swing);

            // 选中项为小数比例，转换为百分数
            String value = StockConditionUtil.formatFloatByScale(2, ((Float) swingSpinner.getSelectedItem()) * 100);

            // 与已有条件比对，匹配的从copyConditionList中移除，最后剩下的就是需要删除的条件
            boolean existed = false;
            for (Body.ConditionInfo conditionInfo : conditionList) {
                if (StockConditionUtil.compareFloat(2, conditionInfo.getValue(), value)) {
                    StockConditionUtil.removeConditionById(conditionInfo.getConditionId(), copyConditionList);
                    existed = true;
                    break;
                }
            }
            // 已有条件中不存在该值 说明是新添加的，要添加到addValueList中
            if (!existed) {
                addValueList.add(value);
            }
        }

        for (int i = 0; i < copyConditionList.size(); i++) {
            deleteIdsStr += copyConditionList.get(i).conditionId + ",";
        }

        // 去除重复项
        Set<String> addValueSet = new HashSet<String>(addValueList);
        addValueList.clear();
        addValueList.addAll(addValueSet);
        for (int i = 0; i < addValueList.size(); i++) {
            addValuesStr += addValueList.get(i) + ",";
        }

        // 去除最后一个逗号
        if (!TextUtils.isEmpty(addValuesStr)) {
            addValuesStr = addValuesStr.substring(0, addValuesStr.length() - 1);
        }

        if (!TextUtils.isEmpty(deleteIdsStr)) {
            deleteIdsStr = deleteIdsStr.substring(0, deleteIdsStr.length() - 1);
        }

        String results[] = {addValuesStr, deleteIdsStr, String.valueOf(addValueList.size()), String.valueOf(copyConditionList.size())};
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
            copyConditionList.add(new YkConditionInfo(conditionInfo.getConditionId(), Double.valueOf(conditionInfo.getValue())));
        }
        return copyConditionList;
    }

    public static String formatFloat(int resId, String value) {
        // The string resource must be a format with one float placeholder; the text is parsed with
        // Float.parseFloat, which throws NumberFormatException on non-numeric input.
        return String.format(Locale.US, MyApplication.getContextObject().getString(resId), Float.parseFloat(value));
    }

    public static String formatFloat(int resId, float value) {
        return String.format(Locale.US, MyApplication.getContextObject().getString(resId), value);
    }

    public static String formatFloatByScale(int scale, String value) {
        // Builds the pattern "%.<scale>f", e.g. scale 3 gives "%.3f". Non-numeric text throws
        // NumberFormatException, which generateUpdateString uses to skip a row.
        return String.format(Locale.US, "%." + scale + "f", Float.parseFloat(value));
    }

    public static String formatFloatByScale(int scale, float value) {
        return String.format(Locale.US, "%." + scale + "f", value);
    }

    public static String formatDoubleByScale(int scale, double value) {
        return String.format(Locale.US, "%." + scale + "f", value);
    }

    public static boolean compareFloat(int scale, String value1, String value2) {
        // Each string is parsed to a float, wrapped as that float's exact binary value, rounded
        // half-up to scale and compared again as a float. For example, at scale 2 "1.005" is
        // stored just below 1.005, rounds to 1.00 and does not equal "1.01", while "2.5" and
        // "2.50" match. Null or non-numeric text throws.
        BigDecimal decimal1 = new BigDecimal(Float.parseFloat(value1));
        decimal1 = decimal1.setScale(scale, BigDecimal.ROUND_HALF_UP);
        BigDecimal decimal2 = new BigDecimal(Float.parseFloat(value2));
        decimal2 = decimal2.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return decimal1.floatValue() == decimal2.floatValue();
    }

    public static boolean removeConditionById(String id, List<ConditionInfo> conditionList) {
        // Removes at most the first entry whose conditionId equals id and reports whether one was
        // removed; id must not be null because equals is called on it.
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
        // Same as removeConditionById, for the Yk model list.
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
