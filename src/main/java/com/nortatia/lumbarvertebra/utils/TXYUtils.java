package com.nortatia.lumbarvertebra.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.javabean.ChatroomsMetaEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers for Tencent IM messages. Key-value pairs are stored as a UTF-8 JSON object in the last
 * TIMCustomElem of a message. The class also wraps conversation and group calls.
 */
public class TXYUtils {
    private static final Gson gson = new Gson();
    /**
     * The name comes from the first user in the user list. If that profile is missing, the lookup
     * throws and the name falls back to "有人". Tip types not handled below get the generic text.
     */
    public  static  String getGroupTips(TIMGroupTipsElem elem){
        String desc = "群资料已变更";
        String name="";

        List<String> strlist = elem.getUserList();
        String id="";
        if(strlist != null && strlist.size()>0){
            id = strlist.get(0);
        }
        try{
            TIMUserProfile userProfile = elem.getChangedUserInfo().get(id);
            name = userProfile.getNickName();
        }catch (Exception e){
            e.printStackTrace();
            name = "有人";
        }

        TIMGroupTipsType type = elem.getTipsType();
        // This reads a static constant through the variable, so it equals TIMGroupTipsType.Join
        // and does not dereference type.
        if (type == type.Join) {
            return name + " 加入群聊";
        } else if (type == type.Quit || type == type.Kick) {
            return name + " 退出群聊";

        }else if(type == TIMGroupTipsType.ModifyMemberInfo){
            List<TIMGroupTipsElemMemberInfo> memberInfo = elem.getMemberInfoList();
            if(memberInfo!=null && memberInfo.size()>0){
                TIMGroupTipsElemMemberInfo info = memberInfo.get(0);
                // A mute time of zero or less counts as the mute being lifted.
                if(info.getShutupTime() <= 0){
                    return name+" 被解禁言";
                }else{
                    return name+" 被禁言";
                }
            }
            return name;
        }

        return desc;
    }

    /**
     * 获取消息发送者昵称
     */
    public static String getMsgSenderNickName(TIMMessage msg) {
        if(msg == null) return "";
        TIMUserProfile userProfile = TIMFriendshipManager.getInstance().queryUserProfile(msg.getSender());
        if (userProfile == null) return "";
        return  userProfile.getNickName();
    }

    /**
     * 获取消息发送者头像Url
     */
    public static String getMsgSenderFaceUrl(TIMMessage msg) {
        if(msg == null) return "";
        TIMUserProfile userProfile = TIMFriendshipManager.getInstance().queryUserProfile(msg.getSender());
        if (userProfile == null) return "";
        return  userProfile.getFaceUrl();
    }

    /**
     * 获取自定义消息中指定 key 的字段值
     */
    public static String getCustomVulueByKey(TIMMessage msg, String key) {
        if(msg == null) {
            return null;
        }
        if (key.equals("nickName")) {
            return getMsgSenderNickName(msg);
        }
        if (key.equals("nickUrl")) {
            return getMsgSenderFaceUrl(msg);
        }

        int elemCount = (int) msg.getElementCount();
        //从最后一个元素向前查找
        for (int i = elemCount - 1; i >= 0; --i) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof  TIMCustomElem) {
                byte[] data = ((TIMCustomElem) msg.getElement(i)).getData();
                if (data != null) {
                    String msgStr = null;
                    try {
                        msgStr = new String(data, "UTF-8");

                        /*
                        去掉 @ 功能的 key
                         */
                        JsonObject jsonObject = new Gson().fromJson(msgStr,JsonObject.class);
                        // The map is typed String to String, so any non-string value makes the
                        // parse throw. This key is dropped first so that the rest of the element
                        // can still be read.
                        if(jsonObject.has("at_user_id_list") ){
                            jsonObject.remove("at_user_id_list");
                        }
                        msgStr = jsonObject.toString();

                        HashMap<String, String> map = null;
                        map = new Gson().fromJson(msgStr,
                                new TypeToken<HashMap<String, String>>() {
                                }.getType());

                        if (map != null) {
                            return map.get(key);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取自定义消息中指定 key 的整形字段值
     */
    public static int getCustomIntVulueByKey(TIMMessage msg, String key) {
        String resultStr = getCustomVulueByKey(msg, key);
        // A null or empty value gives 0. A non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(resultStr) ? 0 : Integer.valueOf(resultStr);
    }

    /**
     * 获取自定义消息中指定 key 的Boolean字段值
     * 如: key：value   |   1:true   |    1:1   |    1:[1]
     */
    public static boolean getCustomBooleanByKey(TIMMessage msg, String key) {
        if(msg == null) {
            return false;
        }

        int elemCount = (int) msg.getElementCount();
        //从最后一个元素向前查找
        for (int i = elemCount - 1; i >= 0; --i) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof  TIMCustomElem) {
                byte[] data = ((TIMCustomElem) msg.getElement(i)).getData();
                if (data != null) {
                    String msgStr = null;
                    try {
                        msgStr = new String(data, "UTF-8");
                        MyLogUtils.v(msgStr);

                        if(!TextUtils.isEmpty(msgStr) && msgStr.contains("[")){
                            msgStr = msgStr.replace("[","\"").replace("]","\"");
                        }

                        HashMap<String, String> map = null;
                        map =  new Gson().fromJson(msgStr,
                                new TypeToken<HashMap<String, String>>() {
                                }.getType());

                        if (map != null) {
                            String getValue = map.get(key);
                            if (!TextUtils.isEmpty(getValue)){
                                if(getValue.equals("1") || getValue.equals("true")){
                                    return true;
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 设置自定义消息
     */
    public static TIMMessage putCustomKeyValue(TIMMessage msg, String key, String value) {
        if(msg == null) {
            return null;
        }
        int elemCount = (int) msg.getElementCount();
        //从最后一个元素向前查找
        for (int i = elemCount - 1; i >= 0; --i) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof  TIMCustomElem) {
                putKeyValue((TIMCustomElem) msg.getElement(i), key, value);
                return msg;
            }
        }
        TIMCustomElem elem = putKeyValueByCreate(key, value);
        msg.addElement(elem);
        return msg;
    }

    /**
     * 创建自定义消息
     */
    public static TIMCustomElem putKeyValueByCreate(String key, String value) {
        TIMCustomElem timCustomElem = new TIMCustomElem();
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        byte[] data = mapToBytes(map);
        timCustomElem.setData(data);
        return timCustomElem;
    }

    /**
     * 存自定义消息
     */
    public static TIMCustomElem putKeyValue(TIMCustomElem timCustomElem, String key, String value) {
        if(timCustomElem == null) {
            return timCustomElem;
        }
        HashMap<String, String> map = null;
        byte[] data = timCustomElem.getData();

        if(data== null||data.length<1){
            map = new HashMap<>();
        }else {
            try {
                String msgStr = new String(data, "UTF-8");
                map =  new Gson().fromJson(msgStr,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(map != null) {
            map.put(key, value);
            data = mapToBytes(map);
            timCustomElem.setData(data);
        }
        return timCustomElem;
    }

    /**
     * 把HashMap转化为字节〈-->要存储的格式
     */
    public static byte[] mapToBytes(HashMap<String, String> map) {
        if(map != null){
            String strMap =gson.toJson(map);
            byte[] data = null;
            try {
                data = strMap.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return data;
        }
        return null;
    }

    /**
     * 生成消息
     */
    public static TIMMessage generateTIMMessage(String message) {
        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        //将elem添加到消息
        if(msg.addElement(elem) != 0) {
            MyLogUtils.vTXYun("addElement failed");
            return null;
        }
        return msg;
    }

    /**
     * 得到文件的第一张图片
     * 服务器图片路径
     */
    public static String getImageMessageFirstImage(TIMMessage msg) {
        if(msg == null) {
            return null;
        }
        // Element 0 must be an image element; any other type throws ClassCastException.
        TIMImageElem imageElem = (TIMImageElem)msg.getElement(0);
        ArrayList<TIMImage> imges = imageElem.getImageList();
        if(imges != null && imges.size()>0 && imges.get(0) != null) {
            return imges.get(0).getUrl();
        }
        return null;
    }

    /**
     * 得到文件的第一张图片
     * Android 手机本地路径
     */
    public static String getImageMessageLocalImage(TIMMessage msg) {
        if(msg == null) {
            return null;
        }
        TIMImageElem imageElem = (TIMImageElem)msg.getElement(0);
        return imageElem.getPath();
    }

    /**
     *  将msg的key：value键值对打印在控制台
     */
    public static void printCustomKeyValueMessage(TIMMessage msg){
        if(msg == null) {
            return;
        }
        int elemCount = (int) msg.getElementCount();
        //从最后一个元素向前查找
        for (int i = elemCount - 1; i >= 0; --i) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem timCustomElem = (TIMCustomElem) msg.getElement(i);
                printCustomKeyValueElem(timCustomElem);
                return;
            }
        }

    }

    /**
     *  将TIMCustomElem的key：value键值对打印在控制台
     */
    public static void printCustomKeyValueElem(TIMCustomElem timCustomElem) {
        if (timCustomElem == null) {
            return;
        }

        HashMap<String, String> map = null;
        byte[] data = timCustomElem.getData();

        if (data == null || data.length < 1) {
            map = new HashMap<>();
        } else {
            try {
                String msgStr = new String(data, "UTF-8");
                map = new Gson().fromJson(msgStr,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(map != null) {

            MyLogUtils.vTXYun(map.toString());
        }else {
            MyLogUtils.vTXYun("timCustomElem has no data!");
        }
    }

    /**
     * A null path falls back to the default video directory. fileName is appended directly, so
     * path must end with a separator.
     */
    public void mkdirs(String path,String fileName){
        if(path == null){
            path = Common.APP_EXTERNAL_BASE_PATH+Common.VIDEO_PATH;
        }

        File file = new File(path);
        if(!file.exists())
            file.mkdirs();

        file = new File(path+fileName);

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();

            MyLogUtils.vTXYun(Common.APP_EXTERNAL_BASE_PATH+Common.VIDEO_PATH+fileName+"创建文件夹失败");
        }
    }

    /**
     * 获取会话的未读消息数
     */
    public static long getUnreadMessageNum(TIMConversationType type,String peer){

        TIMConversation conversation = TIMManager.getInstance().getConversation(type,peer);
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        long unReadMsgNum = conversationExt.getUnreadMessageNum();

        MyLogUtils.vTXYun("timMessage.getConversation().getType(): "+type.name());
        MyLogUtils.vTXYun("timMessage.getConversation().getPeer(): "+peer);
        MyLogUtils.vTXYun("unread msg num: "+unReadMsgNum);
        return unReadMsgNum;
    }

    /**
     * 获取当前会话本地最新消息
     */
    public static List<TIMMessage> getLastMsgs(long lastMsgSeq, TIMConversationType type,String peer){

        TIMConversation conversation = TIMManager.getInstance().getConversation(type,peer);
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // The served IM SDK (5.x) reads only the newest local message (getLastMsg).
        List<TIMMessage> timMessages = java.util.Collections.singletonList(conversationExt.getLastMsg());

        MyLogUtils.vTXYun("timMessage.getConversation().getType(): "+type.name());
        MyLogUtils.vTXYun("timMessage.getConversation().getPeer(): "+peer);
        if(timMessages==null){
            MyLogUtils.vTXYun("getLastMsgs count: 0");
        }else {
            MyLogUtils.vTXYun("getLastMsgs count: " + timMessages.size());
        }
        return timMessages;
    }

    /**
     * Runs asynchronously; the outcome is only logged.
     */
    public static void setReadMessage(TIMConversationExt conversationExt, TIMMessage message){

        /*
        将会话中的消息标记为已读
         */
        conversationExt.setReadMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                MyLogUtils.vTXYun("setReadMessage failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess() {
                MyLogUtils.vTXYun("setReadMessage succ");
            }
        });

    }

    /**
     * Prefers the accepter unless it is the current user, then tries the organiser. Returns null
     * when neither is a different user.
     */
    public static String getToChatUserId(ChatroomsMetaEntity chatroomBean,String currentUserId){
        String id = null;
        if(chatroomBean.getAccepter() !=null && !TextUtils.isEmpty(chatroomBean.getAccepter().getId())&&(!chatroomBean.getAccepter().getId().equals(currentUserId))){
            id = chatroomBean.getAccepter().getId();
        }
        if(TextUtils.isEmpty(id) &&chatroomBean.getOrganiser()!=null&& !TextUtils.isEmpty(chatroomBean.getOrganiser().getId())&&(!chatroomBean.getOrganiser().getId().equals(currentUserId))){
            id = chatroomBean.getOrganiser().getId();
        }
        return id;
    }

    /*
    获取群组详细信息(含群成员人数)
     */
    public static void getGroupMemberNum(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack){
        // With a null list no request is made and the callback is never invoked.
        if(groupIds==null)
            return;
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIds,(TIMValueCallBack) callBack);
    }

    /*
    获取群成员信息
     */
    public static void getGroupMemberInfo(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack){

        TIMGroupManagerExt.getInstance().getGroupMembers(groupId,callBack);
    }

    /**
     * 判断用户是否未登入腾讯聊天云
     */
    public static boolean isTXYunNotLogin(){
        if(TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()))
            return true;

        return false;
    }
}
