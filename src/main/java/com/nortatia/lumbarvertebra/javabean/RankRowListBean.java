/*
 * Holds one row of a ranking: rank position, the user's UserMeta, a praise count, a has_praise
 * flag and a train_time int. Fields use snake_case names and no @SerializedName, so a JSON mapping
 * takes the keys exactly as spelled, prase_num included. When a key is absent, the ints default to
 * 0 and has_praise to false.
 */
package com.nortatia.lumbarvertebra.javabean;

/**
 * Describe:个人排行榜信息
 */

public class RankRowListBean {
    public boolean isHas_praise() {
        return has_praise;
    }

    public void setHas_praise(boolean has_praise) {
        this.has_praise = has_praise;
    }

    public int getPrase_num() {
        return prase_num;
    }

    public void setPrase_num(int prase_num) {
        this.prase_num = prase_num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTrain_time() {
        return train_time;
    }

    public void setTrain_time(int train_time) {
        this.train_time = train_time;
    }

    public UserMeta getUser_meta() {
        return user_meta;
    }

    public void setUser_meta(UserMeta user_meta) {
        this.user_meta = user_meta;
    }

    private boolean has_praise;
    private int prase_num;
    private int rank;
    private int train_time;
    private UserMeta user_meta;


}
