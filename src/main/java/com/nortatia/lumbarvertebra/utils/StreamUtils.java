/*
 * Reads an InputStream to the end and returns it as a String in three ways: each byte as one char,
 * all bytes decoded with the default charset, or lines decoded with a named charset. No method
 * throws. An IOException is printed, and whatever was gathered so far is returned.
 */
package com.nortatia.lumbarvertebra.utils;

import com.alibaba.fastjson.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
    public StreamUtils() {
    }

    public static String getStringData(InputStream in) {
        StringBuffer sb = new StringBuffer();
        BufferedInputStream bis=null;

        try {
            bis = new BufferedInputStream(in);

            int ch;
            while((ch = bis.read()) != -1) {
                // Each byte from 0 to 255 becomes the char with that code, so multi-byte text such
                // as UTF-8 is not decoded into its real characters.
                sb.append((char)ch);
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs before either return, and closing the buffered wrapper also closes the
            // caller's stream.
            IOUtils.close(bis);
        }

        return sb.toString();
    }
    /**
     * Bytes are read in chunks of up to 1024 and decoded together with the platform default charset.
     * The stream is left open.
     */
    public static String getString(InputStream in) {
        StringBuffer buffer=new StringBuffer();
        byte[] bytes=new byte[1024];
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        int len=-1;
        try {
            while((len=in.read(bytes))!=-1){
                bos.write(bytes,0,len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        buffer.append(new String(bos.toByteArray()));
        return buffer.toString();
    }

    /**
     *  按指定编码逐行读取输入流并拼接为字符串(不含换行符)
     */
    public static String getDecodeString(InputStream in, String dncodeName) {

        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        StringBuffer sb=new StringBuffer();
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so the method then returns an empty string.
            inputStreamReader = new InputStreamReader(in, dncodeName);
            br = new BufferedReader(inputStreamReader);
            String content = null;
            while ((content = br.readLine()) != null) {
                sb.append(content);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IOUtils.close(inputStreamReader);
            IOUtils.close(br);
        }

        return sb.toString();
    }
}
