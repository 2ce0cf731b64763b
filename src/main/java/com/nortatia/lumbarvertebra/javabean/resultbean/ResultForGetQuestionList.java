/*
 * Holds the list parsed from the "question_list" key of a response, on top of whatever
 * BaseResultBean adds. getQuestionList returns that same list, or null when the key was absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.QuestionBean;

import java.util.List;

/*-—————————————调查问卷——————————————*/
public class ResultForGetQuestionList extends BaseResultBean {

    @SerializedName("question_list")
    private List<QuestionBean> questionList;

    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }
}
