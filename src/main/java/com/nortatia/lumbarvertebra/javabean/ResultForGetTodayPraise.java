package com.nortatia.lumbarvertebra.javabean;

import java.util.List;

/**
 * Result of get_today_praise: today's praise records under "praise_list".
 */
public class ResultForGetTodayPraise {

    private List<PraiseListBean> praise_list;

    public List<PraiseListBean> getPraise_list() {
        return praise_list;
    }
}
