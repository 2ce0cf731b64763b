/*
 * Groups three experience records from JSON: ill_experience, medical_experience and
 * recover_experience, each mapped through @SerializedName onto its own bean type. It is not
 * Parcelable, and each part is null when its key is missing from the JSON.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

public class UserExperienceBean
{
    /**
     * The Java name differs from the key, so renaming the field does not affect parsing, but
     * changing the annotation value stops existing JSON from filling it.
     */
    @SerializedName("ill_experience")
    private IllExperienceBean illExperienceBean;
    @SerializedName("medical_experience")
    private MedicalExperience medicalExperience;
    @SerializedName("recover_experience")
    private RecoverExperience recoverExperience;

    public IllExperienceBean getIllExperienceBean() {
        return illExperienceBean;
    }

    public void setIllExperienceBean(IllExperienceBean illExperienceBean) {
        this.illExperienceBean = illExperienceBean;
    }

    public MedicalExperience getMedicalExperience() {
        return medicalExperience;
    }

    public void setMedicalExperience(MedicalExperience medicalExperience) {
        this.medicalExperience = medicalExperience;
    }

    public RecoverExperience getRecoverExperience() {
        return recoverExperience;
    }

    public void setRecoverExperience(RecoverExperience recoverExperience) {
        this.recoverExperience = recoverExperience;
    }
}
