package com.quanoto.app.homemanager.been;

/**
 * 筛选条件实体类
 *
 */

public class Filtrate {



    /**筛选的条件*/
    private String filate;

    /**筛选
     * 格式
     * 2-1对应为3000~5000
     * 2-2对应为5000~8000
     * 2-3对应为8000~12000
     * 2-4对应为12000~
     * "Similar_Amount":"3-2"
     * 3-2对应为3000~5000
     * 3-3对应为5000~7000
     * 3-4对应为7000以上
     * */
    private String sort;


    public String getFilate() {
        return filate;
    }

    public void setFilate(String filate) {
        this.filate = filate;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
