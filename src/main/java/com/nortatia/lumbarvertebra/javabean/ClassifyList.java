/*
 * Plain holder for two strings, classify and text, with getters and setters and no parcel support
 * or other logic.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ClassifyList {
	private String classify;
	private String text;

	public void setClassify(String classify){
		this.classify = classify;
	}
	public String getClassify(){
		return this.classify;
	}

	public void setText(String text){
		this.text = text;
	}
	public String getText(){
		return this.text;
	}

}
