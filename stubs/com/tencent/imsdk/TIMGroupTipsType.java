// Stand-in for Tencent IM SDK 5.x (see TIMManager): what a group tip tells.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Invalid, Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
