// Stand-in for OPPO push (com.coloros.mcssdk): one alias, account or tag result.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
