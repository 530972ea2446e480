/*
 * Groups one person's whole resume: eight lists of entry beans (education, work, projects,
 * languages, skills, job intentions, certificates, training) plus single user-info and job-seeking
 * beans. Each setter stores the caller's reference and each getter returns it, with no copying,
 * checks or defaults, so any part never set reads as null. UserResumeCallback passes this class to
 * JsonUtils.parseObject with the key "data" and delivers the result to its listener. Java
 * serialization of an instance also needs every nested bean and list element type to be
 * serializable.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人信息bean
 */
public class UserResumeBean implements Serializable {

    /**
     * List fields stay null until set, so callers must null-check before iterating; neither
     * getters nor setters supply an empty list.
     */
    private List<PersonEducationExperienceBean> personEducationExperience;//教育经历
    private List<PersonWorkExperienceBean> personWorkExperience;//工作经历
    private List<PersonProjectExperienceBean> personProjectExperience;//项目经历
    private List<PersonLanguageSkillBean> personLanguageSkill;//语言技能
    /**
     * userInfo and psWorkersResume are single objects, not lists, so a resume holds at most one of
     * each; the getter and setter for psWorkersResume keep the field's ps prefix.
     */
    private UserInfoBean userInfo;//用户信息
    private WorkersResumeBean psWorkersResume;//求职信息
    private List<PersonSkillBean> personSkill;//个人技能
    private List<PersonJobIntentionBean> personJobIntention;//求职意向
    /**
     * The field and its accessors are named personCertificateTitle though each element is a
     * PersonCertificateBean; renaming the field changes the getter/setter pair that outside code
     * calls.
     */
    private List<PersonCertificateBean> personCertificateTitle;//证书
    private List<PersonTrainExperienceBean> personTrainExperience;//培训经历

    /**
     * Returns the stored reference itself, so changes a caller makes to the returned list show up
     * in this bean.
     */
    public List<PersonEducationExperienceBean> getPersonEducationExperience() {
        return personEducationExperience;
    }

    public void setPersonEducationExperience(List<PersonEducationExperienceBean> personEducationExperience) {
        this.personEducationExperience = personEducationExperience;
    }

    public List<PersonWorkExperienceBean> getPersonWorkExperience() {
        return personWorkExperience;
    }

    public void setPersonWorkExperience(List<PersonWorkExperienceBean> personWorkExperience) {
        this.personWorkExperience = personWorkExperience;
    }

    public List<PersonProjectExperienceBean> getPersonProjectExperience() {
        return personProjectExperience;
    }

    public void setPersonProjectExperience(List<PersonProjectExperienceBean> personProjectExperience) {
        this.personProjectExperience = personProjectExperience;
    }

    public List<PersonLanguageSkillBean> getPersonLanguageSkill() {
        return personLanguageSkill;
    }

    public void setPersonLanguageSkill(List<PersonLanguageSkillBean> personLanguageSkill) {
        this.personLanguageSkill = personLanguageSkill;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public WorkersResumeBean getPsWorkersResume() {
        return psWorkersResume;
    }

    public void setPsWorkersResume(WorkersResumeBean psWorkersResume) {
        this.psWorkersResume = psWorkersResume;
    }

    public List<PersonSkillBean> getPersonSkill() {
        return personSkill;
    }

    public void setPersonSkill(List<PersonSkillBean> personSkill) {
        this.personSkill = personSkill;
    }

    public List<PersonJobIntentionBean> getPersonJobIntention() {
        return personJobIntention;
    }

    public void setPersonJobIntention(List<PersonJobIntentionBean> personJobIntention) {
        this.personJobIntention = personJobIntention;
    }

    public List<PersonCertificateBean> getPersonCertificateTitle() {
        return personCertificateTitle;
    }

    public void setPersonCertificateTitle(List<PersonCertificateBean> personCertificateTitle) {
        this.personCertificateTitle = personCertificateTitle;
    }

    public List<PersonTrainExperienceBean> getPersonTrainExperience() {
        return personTrainExperience;
    }

    /**
     * Passing null is accepted and simply clears the training section.
     */
    public void setPersonTrainExperience(List<PersonTrainExperienceBean> personTrainExperience) {
        this.personTrainExperience = personTrainExperience;
    }
}
