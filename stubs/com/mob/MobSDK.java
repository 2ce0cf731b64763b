// Stand-in for the Mob SDK core (com.mob): the privacy-policy consent switch. Nothing is sent here.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted) {
    }
}
