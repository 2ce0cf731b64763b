/*
 * Wraps the row_list array of a company ranking response as a list of RankRowListBean entries.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.util.List;

public class ResultForGetCompanyRank {
    private List<RankRowListBean> row_list;

    public List<RankRowListBean> getRow_list() {
        return row_list;
    }

    public void setRow_list(List<RankRowListBean> row_list) {
        this.row_list = row_list;
    }
}
