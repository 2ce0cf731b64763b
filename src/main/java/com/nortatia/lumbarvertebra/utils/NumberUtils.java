/*
 * Inspects strings for digits: isNumber tests whether text parses as an int, and
 * getNumberFromString splits text into its ASCII digits and all other characters.
 */
package com.nortatia.lumbarvertebra.utils;

public class NumberUtils {
	/**
	 * True for "-12"; false for "12.5", null, or values beyond int range, since all of those
	 * throw.
	 */
	public static boolean isNumber(String str) {
		try {
			int i = Integer.valueOf(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 *
	 * @param source
	 * @return arr[0]-number  arr[1]-char
	 */
	public static String[] getNumberFromString(String source){
    // A null source throws NullPointerException here. Example: " a1b2 " trims to "a1b2" and
    // returns {"12", "ab"}.
    source =	source.trim();
		StringBuilder number = new StringBuilder(),value = new StringBuilder();
		StringBuilder[] text = {number, value};
		String[] result = {null,null};
		if(TextUtil.isValidate(source)){
			int size = source.length();
			for (int i = 0; i < size; i++) {
				char c=source.charAt(i);
				if(c >= '0' && c <= '9'){
               text[0].append(c);
				}else{
          text[1].append(c);
				}
			}
		}
		result[0]= text[0].toString();
		result[1]= text[1].toString();
		return result;
	}
}
