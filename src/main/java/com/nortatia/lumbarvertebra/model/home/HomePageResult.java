/*
 * Groups the home page content: a banner advert list, four HomePageTips sections, and lists of
 * recommended books and courses. Gson fills the fields by their SerializedName keys, and the
 * seven-argument constructor lets callers build one directly. For Parcel transfer, writeToParcel
 * and the Parcel constructor walk the fields in one fixed order: the banner list, then the book,
 * health, inquiry and train tips, then books and courses. Reordering only one side makes every
 * later field read the wrong bytes.
 */
package com.nortatia.lumbarvertebra.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.BookInfo;

import java.util.List;

public class HomePageResult implements Parcelable {
    public static final Creator<HomePageResult> CREATOR = new Creator<HomePageResult>() {
        @Override
        public HomePageResult createFromParcel(Parcel parcel) {
            return new HomePageResult(parcel);
        }

        @Override
        public HomePageResult[] newArray(int size) {
            return new HomePageResult[size];
        }
    };
    /**
     * Each key names the JSON field that Gson reads into the field below it. The Java field can be
     * renamed without touching the mapping, but the key string must match the incoming JSON.
     */
    @SerializedName("recommend_advert_list")
    private List<HomePageAdvert> bannerList;
    @SerializedName("book_tips")
    private HomePageTips bookTips;
    @SerializedName("health_tips")
    private HomePageTips healthTips;
    @SerializedName("inquiry_tips")
    private HomePageTips inquiryTips;
    @SerializedName("train_tips")
    private HomePageTips trainTips;
    @SerializedName("recommend_book_list")
    private List<BookInfo> recommendBookList;
    @SerializedName("recommend_course_list")
    private List<RecommendCourseInfo> recommendCourseList;


    /**
     * bookList and courseList are stored in recommendBookList and recommendCourseList. All lists
     * are kept by reference, so later changes the caller makes to them show up here.
     */
    public HomePageResult(List<HomePageAdvert> bannerList, HomePageTips bookTips, HomePageTips healthTips, HomePageTips inquiryTips, HomePageTips trainTips, List<BookInfo> bookList, List<RecommendCourseInfo> courseList) {
        this.bannerList = bannerList;
        this.bookTips = bookTips;
        this.healthTips = healthTips;
        this.inquiryTips = inquiryTips;
        this.trainTips = trainTips;
        this.recommendBookList = bookList;
        this.recommendCourseList = courseList;
    }

    public HomePageResult(Parcel parcel) {
        // Typed lists carry no class names, so each read must use the CREATOR of the exact element
        // type that was written. A null list is written as a -1 length and comes back as null, not
        // as an empty list.
        bannerList = parcel.createTypedArrayList(HomePageAdvert.CREATOR);
        bookTips = parcel.readParcelable(HomePageTips.class.getClassLoader());
        healthTips = parcel.readParcelable(HomePageTips.class.getClassLoader());
        inquiryTips = parcel.readParcelable(HomePageTips.class.getClassLoader());
        trainTips = parcel.readParcelable(HomePageTips.class.getClassLoader());
        recommendBookList = parcel.createTypedArrayList(BookInfo.CREATOR);
        recommendCourseList = parcel.createTypedArrayList(RecommendCourseInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(bannerList);
        // Unlike the lists, each tips object is written with its class name, which is why the
        // reader passes a class loader for every one of them.
        parcel.writeParcelable(bookTips, i);
        parcel.writeParcelable(healthTips, i);
        parcel.writeParcelable(inquiryTips, i);
        parcel.writeParcelable(trainTips, i);
        parcel.writeTypedList(recommendBookList);
        parcel.writeTypedList(recommendCourseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<HomePageAdvert> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<HomePageAdvert> bannerList) {
        this.bannerList = bannerList;
    }

    public HomePageTips getBookTips() {
        return bookTips;
    }

    public void setBookTips(HomePageTips bookTips) {
        this.bookTips = bookTips;
    }

    public HomePageTips getHealthTips() {
        return healthTips;
    }

    public void setHealthTips(HomePageTips healthTips) {
        this.healthTips = healthTips;
    }

    public HomePageTips getInquiryTips() {
        return inquiryTips;
    }

    public void setInquiryTips(HomePageTips inquiryTips) {
        this.inquiryTips = inquiryTips;
    }

    public HomePageTips getTrainTips() {
        return trainTips;
    }

    public void setTrainTips(HomePageTips trainTips) {
        this.trainTips = trainTips;
    }

    public List<BookInfo> getRecommendBookList() {
        return recommendBookList;
    }

    public void setRecommendBookList(List<BookInfo> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    public List<RecommendCourseInfo> getRecommendCourseList() {
        return recommendCourseList;
    }

    public void setRecommendCourseList(List<RecommendCourseInfo> recommendCourseList) {
        this.recommendCourseList = recommendCourseList;
    }
}
