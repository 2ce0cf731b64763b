/*
 * Wraps a list of GuideImageBean items. The constructor and setter keep a reference to the list
 * passed in, so later changes to that list show through here.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.util.ArrayList;

public class GuideImgeList {

    private ArrayList<GuideImageBean> mGuideImgList;
 	
 	public GuideImgeList(ArrayList<GuideImageBean> messages){
 		this.mGuideImgList = messages;
 	}
 	
 	public ArrayList<GuideImageBean> getmGuideImgList() {
		return mGuideImgList;
	}

	public void setmGuideImgList(ArrayList<GuideImageBean> mGuideImgList) {
		this.mGuideImgList = mGuideImgList;
	}
}
