// Stand-in for the old Easemob chat SDK 2.x (com.easemob): a failed chat call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
