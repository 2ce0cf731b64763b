/*
 * Holds one inquiry question that Gson fills from JSON and that Android passes between components
 * as a Parcel. writeToParcel and the protected Parcel constructor handle the five fields in the
 * same order (id, content, options, answer, description), and CREATOR calls that constructor to
 * rebuild the object.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question of the inquiry: its text, its options, the chosen option's index (as text) and
 * the user's added description.
 */
public class QuestionBean implements Parcelable {

    private String id;
    private String content;
    /**
     * Gson reads the options from the JSON key option_list, not from a key named after the field.
     */
    @SerializedName("option_list")
    private List<String> optionList;
    private String answer;
    private String description;

    /**
     * The public no-arg constructor lets code build a question and fill it through the setters,
     * since the Parcel constructor is protected.
     */
    public QuestionBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeStringList(this.optionList);
        dest.writeString(this.answer);
        dest.writeString(this.description);
    }

    protected QuestionBean(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        // A null option list written by writeStringList comes back as null here, not as an empty
        // list.
        this.optionList = in.createStringArrayList();
        this.answer = in.readString();
        this.description = in.readString();
    }

    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
