/*
 * Converts facility data for a publishing form between lists and comma-separated display text. It
 * joins strings, extracts type names, maps a type to its code and back, and builds text from
 * selected items. setFacilitiesText also marks matched BaseFacilityInfo entries as selected, so it
 * changes the caller's list. The class keeps no state.
 */
package com.quanoto.app.homemanager.util;

import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.bean.FacilitiesInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishStrHelper {

    public PublishStrHelper() {
    }
    /**
     * 根据Servicefacilities 接口的返回，进行设定在页面上，用，号相隔
     *
     * @param list
     * @return
     */
    public String textData(List<String> list) {
        String str = "";
        if (list == null || list.size() == 0) {
            return "";
        } else {
            // Appends a comma after every item, e.g. ["a","b"] builds "a,b,".
            for (int i = 0, m = list.size(); i < m; i++) {
                String temp = list.get(i) + ",";
                str += temp;
            }
            // Drops the final comma and trims the ends, so the example gives "a,b".
            str = str.substring(0, str.length() - 1).trim();
            return str;
        }
    }

        /**
     * 设置dialog数据 传递一个集合，返回一个String的集合
     *
     * @param listData
     * @return
     */
    public List<String> dialogData(List<BaseFacilityInfo> listData) {
        // Returns a new list, empty for null or empty input, holding each item's type in order.
        List<String> list = new ArrayList<String>();
        if (listData == null || listData.size() == 0) {
            return list;
        } else {
            for (int i = 0, m = listData.size(); i < m; i++) {
                list.add(listData.get(i).getType());
            }

            return list;
        }
    }

    /**
     * 转码
     *
     * @param list
     * @return
     */
    public String assembleData(List<BaseFacilityInfo> list, String str) {
        // Returns null for a null list. With a non-empty list, str must be non-null because
        // str.equals is called.
        if (list == null || list == null) {
            return null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                // Type name to code; the first entry whose type matches wins, and null is returned
                // when none match.
                if (str.equals(list.get(i).getType())) {
                    return list.get(i).getCode();
                }
            }
        }
        return null;
    }
        /**
     * 解码
     *
     * @param list
     * @return
     */
    public String assembleTextData(List<BaseFacilityInfo> list, String str) {
        if (list == null || list == null) {
            return null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                // Code back to type name, the reverse lookup, with the same first-match and null
                // rules.
                if (str.equals(list.get(i).getCode())) {
                    return list.get(i).getType();
                }
            }
        }
        return null;
    }


    /**
     * 在Dialog中点击确定按钮后，把选中的状态，设置在EditText中
     *
     * @param list
     * @return
     */
    public String setTextData(List<BaseFacilityInfo> list) {
        String str = "";
        if (list != null) {
            for (int i = 0, m = list.size(); i < m; i++) {
                if (list.get(i).isSelected()) {
                    // A comma goes before each selected item after the first, so there is no
                    // trailing comma. A null list or no selections gives "".
                    if (!str.isEmpty()) {
                        str += ",";
                    }
                    str += list.get(i).getType();
                }
            }
            return str;
        }
        return str;
    }

    /**
     * 返回周边设施字符串
     *
     * @param list
     * @return
     */

    public String setFacilitiesText(List<FacilitiesInfo> list, List<BaseFacilityInfo> facilitiesData) {
        String str = "";
        if (list == null || list.size() == 0) {
            return "";
        } else {
            for (int i = 0, m = list.size(); i < m; i++) {
                // The selected state is a string, and compareTo()==0 counts only the exact value
                // "true".
                if (list.get(i).getSelected().compareTo("true") == 0) {
                    // Every facility whose code matches is appended, so duplicate codes in
                    // facilitiesData add the type twice. facilitiesData must be non-null once any
                    // item is selected.
                    for (int j = 0; j < facilitiesData.size(); j++) {
                        if (facilitiesData.get(j).getCode().equals(list.get(i).getFacilitie())) {
                            if (!str.isEmpty()){
                                str += ",";
                            }
                            // Writes the selected state back into the caller's facility list as a
                            // side effect.
                            facilitiesData.get(j).setSelected(true);
                            str+=facilitiesData.get(j).getType();
                        }
                    }
                }
            }
        }

        return str;
    }


    /**
     * Returns null for a null or empty list. An out-of-range postion makes List.get throw
     * IndexOutOfBoundsException.
     */
    public String getDefaultText(int postion,List<String> list){
        String str = null;
        if (list == null || list.size() == 0) {
            return null;
        }else{
            str = list.get(postion);
        }
        return str;
    }

}
