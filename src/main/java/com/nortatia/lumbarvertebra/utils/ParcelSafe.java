/*
 * Helpers for versioned Parcel data. The writer puts MAGIC_HEAD and then a version number in front
 * of the fields. The reader checks for that magic and returns the version; when the magic is
 * absent, it rewinds and returns 0, so data written without a header can still be read. The other
 * readers wrap Parcel calls, returning empty lists in place of null lists and null when a bitmap
 * runs out of memory. Fields must be read back in the same order and types they were written.
 */
package com.nortatia.lumbarvertebra.utils;

import android.graphics.Bitmap;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ParcelSafe
{
    /**
     * First int written by writeHeadAndVersion; checkHeadAndGetVersion compares the parcel's first
     * int against it.
     */
    public static final int MAGIC_HEAD = 0xFEEDFACE;
    public static final int MAGIC_TAIL = 0xCAFEBABE;

    /**
     * Returns 0 both when no header is present and when version 0 was written, so the two cases
     * can't be told apart.
     */
    public static int checkHeadAndGetVersion(Parcel in)
    {
        int pose = in.dataPosition();
        try
        {
            int magic = in.readInt();
            if (magic ==  MAGIC_HEAD)
            {
                //直接读取版本号，出错直接抛出
                try
                {
                    int version = in.readInt();
                    return version;
                }
                catch (RuntimeException e)
                {
                    Log.e("ParcelSafe", "读取头部魔数后的版本号失败", e);
                    // Once the magic matched, a failed version read is treated as corrupt data
                    // instead of being rewound.
                    throw new BadParcelableException("读取头部魔数后的版本号失败");
                }
            }
            else
            {
                // Rewinds so the int just read is available again as the first data field.
                in.setDataPosition(pose); // 回到原位置
                return 0;
            }
        }
        catch (RuntimeException e)
        {
            Log.e("ParcelSafe", "读取头部魔数失败", e);
            in.setDataPosition(pose);
            return 0;
        }
    }
    
    /**
     * Must be written before any other field, so the reader finds the magic at the starting
     * position.
     */
    public static void writeHeadAndVersion(Parcel dest, int version)
    {
        dest.writeInt(MAGIC_HEAD);
        dest.writeInt(version);
    }

    public static String readString(Parcel in)
    {
        return in.readString();
    }
    
    public static int readInt(Parcel in)
    {
        return in.readInt();
    }
    
    public static long readLong(Parcel in)
    {
        return in.readLong();
    }
    
    public static float readFloat(Parcel in)
    {
        return in.readFloat();
    }
    
    public static double readDouble(Parcel in)
    {
        return in.readDouble();
    }
 
    public static boolean readBoolean(Parcel in)
    {
        // Only byte 1 reads as true; any other byte reads as false.
        return in.readByte() == 1;
    }

    public static <T extends Parcelable> T readParcelable(Parcel in, ClassLoader loader)
    {
        return in.readParcelable(loader);
    }
    
    public static Bundle readBundle(Parcel in)
    {
        return in.readBundle();
    }

    public static Bitmap readBitmap(Parcel in)
    {
        try
        {
            return in.readParcelable(Bitmap.class.getClassLoader());
        }
        catch (OutOfMemoryError e)
        {
            return null;
        }
    }

    public static ArrayList<String> readStringList(Parcel in)
    {
        ArrayList<String> list = in.createStringArrayList();
        // A list written as null comes back as an empty list, so callers never receive null.
        return (list != null) ? list : new ArrayList<String>();
    }

    public static <T extends Parcelable> ArrayList<T> createTypedList(Parcel in, Parcelable.Creator<T> c)
    {
        ArrayList<T> list = in.createTypedArrayList(c);
        return (list != null) ? list : new ArrayList<T>();
    }

    /**
     * Clears and refills the given list, or creates one when it is null, and returns whichever was
     * filled.
     */
    public static <T extends Parcelable> List<T> readTypedList(Parcel in, Parcelable.Creator<T> c, List<T> list)
    {
        if(list == null)
        {
            list = new ArrayList<T>();
        }
        else
        {
            list.clear();
        }

        in.readTypedList(list, c);
        
        return list;
    }
}
