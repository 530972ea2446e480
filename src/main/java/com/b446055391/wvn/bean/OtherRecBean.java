/*
 * Holds one recommendation entry's fields as a Java-serializable bean with plain getters and
 * setters and no parsing logic of its own. No field has a default value, so unset ints read 0, the
 * boolean reads false, and Strings and lists read null.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every runtime field value to be serializable, so any lists set on flags
 * or reward must be serializable implementations such as ArrayList. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding or removing a field changes
 * it.
 */
public class OtherRecBean implements Serializable {

    private int rec_id;
    private String ent_name;
    private String job_name;
    private String address;
    private String wages_scope;
    private String thumb;
    private String ent_logo;
    private String company_type;
    private String company_scale;
    private String company_profession;
    /**
     * Both counts are stored exactly as given, and any comparison between them is left to callers.
     */
    private int rec_count;
    private int rec_already_count;
    private String reward_recommend;
    /**
     * days_left is a String, not a number, so arithmetic on it needs a parse first.
     */
    private String days_left;
    private boolean has_join_reward;
    private List<String> flags;
    /**
     * reward has no element type, so whatever fills it decides the element classes, and callers
     * must check each element before casting.
     */
    private List<?> reward;

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWages_scope() {
        return wages_scope;
    }

    public void setWages_scope(String wages_scope) {
        this.wages_scope = wages_scope;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getEnt_logo() {
        return ent_logo;
    }

    public void setEnt_logo(String ent_logo) {
        this.ent_logo = ent_logo;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getCompany_scale() {
        return company_scale;
    }

    public void setCompany_scale(String company_scale) {
        this.company_scale = company_scale;
    }

    public String getCompany_profession() {
        return company_profession;
    }

    public void setCompany_profession(String company_profession) {
        this.company_profession = company_profession;
    }

    public int getRec_count() {
        return rec_count;
    }

    public void setRec_count(int rec_count) {
        this.rec_count = rec_count;
    }

    public int getRec_already_count() {
        return rec_already_count;
    }

    public void setRec_already_count(int rec_already_count) {
        this.rec_already_count = rec_already_count;
    }

    public String getReward_recommend() {
        return reward_recommend;
    }

    public void setReward_recommend(String reward_recommend) {
        this.reward_recommend = reward_recommend;
    }

    public String getDays_left() {
        return days_left;
    }

    public void setDays_left(String days_left) {
        this.days_left = days_left;
    }

    public boolean isHas_join_reward() {
        return has_join_reward;
    }

    public void setHas_join_reward(boolean has_join_reward) {
        this.has_join_reward = has_join_reward;
    }

    public List<String> getFlags() {
        return flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public List<?> getReward() {
        return reward;
    }

    public void setReward(List<?> reward) {
        this.reward = reward;
    }
}
