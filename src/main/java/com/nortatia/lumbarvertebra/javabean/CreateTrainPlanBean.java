/*
 * Mutable holder with plain getters and setters and no logic: each list stays null until its
 * setter is called, and the getters return the stored list itself, so changes made through a
 * getter show in the bean.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.util.ArrayList;

/**
 * The custom training plan being edited: its action rows and the four detail lists (effect,
 * period, points, attention) that are sent as JSON arrays.
 */
public class CreateTrainPlanBean {

    /**
     * Action rows in the order they are kept; each row's operate value says whether that row is
     * added or deleted.
     */
    private ArrayList<Action> list;
    private ArrayList<String> train_effect;
    private ArrayList<String> train_period;
    private ArrayList<String> train_point;
    private ArrayList<String> attention;

    public ArrayList<Action> getList() {
        return list;
    }

    public void setList(ArrayList<Action> list) {
        this.list = list;
    }

    public ArrayList<String> getTrain_effect() {
        return train_effect;
    }

    public void setTrain_effect(ArrayList<String> train_effect) {
        this.train_effect = train_effect;
    }

    public ArrayList<String> getTrain_period() {
        return train_period;
    }

    public void setTrain_period(ArrayList<String> train_period) {
        this.train_period = train_period;
    }

    public ArrayList<String> getTrain_point() {
        return train_point;
    }

    public void setTrain_point(ArrayList<String> train_point) {
        this.train_point = train_point;
    }

    public ArrayList<String> getAttention() {
        return attention;
    }

    public void setAttention(ArrayList<String> attention) {
        this.attention = attention;
    }
}
