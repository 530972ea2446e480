/*
 * Holds one technician's profile as plain fields with getters and setters and no logic of its own:
 * text fields, a work-age number and a list of image entries held in the nested ImgsUrlBean. Both
 * classes implement Serializable, so the whole object, image list included, can go through Java
 * serialization as long as the list set here is itself a serializable implementation.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Technician detail.
 */
public class TechDetailBean implements Serializable {
    private String true_name;
    private String head_img;
    private String phone;
    private String level_name;
    private String honor;
    private String interest;
    private String introduce;
    private String good_knowledge;
    /**
     * Kept as raw text; no date format is parsed or checked here.
     */
    private String add_time;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int employee_age; // years
    private List<ImgsUrlBean> imgs_url;

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getGood_knowledge() {
        return good_knowledge;
    }

    public void setGood_knowledge(String good_knowledge) {
        this.good_knowledge = good_knowledge;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getEmployee_age() {
        return employee_age;
    }

    public void setEmployee_age(int employee_age) {
        this.employee_age = employee_age;
    }

    /**
     * Null until set; returns this same list, not a copy, so edits made through it change the
     * bean.
     */
    public List<ImgsUrlBean> getImgs_url() {
        return imgs_url;
    }

    public void setImgs_url(List<ImgsUrlBean> imgs_url) {
        this.imgs_url = imgs_url;
    }

    /**
     * Holds one image address; it implements Serializable too, because serializing the parent also
     * serializes each element of its list.
     */
    public static class ImgsUrlBean implements Serializable {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
