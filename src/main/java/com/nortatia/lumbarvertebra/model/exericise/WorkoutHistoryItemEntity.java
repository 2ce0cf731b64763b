/*
 * Holds one workout history record as five strings: creation time, training time, training day,
 * training name and pain index. Every value, numbers included, is kept as text exactly as passed,
 * with no parsing or checks, and the getter and setter names follow the snake_case field names.
 */
package com.nortatia.lumbarvertebra.model.exericise;

public class WorkoutHistoryItemEntity {

    private String create_time;
    private String train_time;
    private String train_day;
    private String train_name;
    private String pain_index;

    /**
     * Argument order is create time, train time, train day, train name, pain index. All five are
     * Strings, so swapped arguments still compile.
     */
    public WorkoutHistoryItemEntity(String create_time, String train_time, String train_day, String train_name, String pain_index) {
        this.create_time = create_time;
        this.train_time = train_time;
        this.train_day = train_day;
        this.train_name = train_name;
        this.pain_index = pain_index;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTrain_time() {
        return train_time;
    }

    public void setTrain_time(String train_time) {
        this.train_time = train_time;
    }

    public String getTrain_day() {
        return train_day;
    }

    public void setTrain_day(String train_day) {
        this.train_day = train_day;
    }

    public String getTrain_name() {
        return train_name;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public String getPain_index() {
        return pain_index;
    }

    public void setPain_index(String pain_index) {
        this.pain_index = pain_index;
    }
}
