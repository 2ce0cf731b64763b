package com.nortatia.lumbarvertebra.model.recovery;

/**
 * A friend's dynamic as a list row (type 108), filled from a DynamicTabBean: a RecoveryEntity of
 * that type, whose fields and accessors it uses.
 */
public class DynamicEntity extends RecoveryEntity {

    public DynamicEntity() {
        super(Type.TYPE_RECOVERY_FRIEND_DYNAMIC);
    }
}
