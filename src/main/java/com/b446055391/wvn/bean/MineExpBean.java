/*
 * Wraps a resume summary whose data sits in one nested BasisBean holding real_name, birthday,
 * gender, job_time, hometown and live province and city, email, mobile, edu and job_status, all as
 * Strings. The outer bean holds only that reference, so getBasis returns null until setBasis is
 * called, and callers must check before reading into it. BasisBean is static and Serializable, so
 * it can be built on its own and the pair serializes together.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume summary.
 */
public class MineExpBean implements Serializable {
    private BasisBean basis;

    public BasisBean getBasis() {
        return basis;
    }

    public void setBasis(BasisBean basis) {
        this.basis = basis;
    }

    public static class BasisBean implements Serializable {
        /**
         * Every field is a String stored as given. birthday and job_time are not parsed as dates,
         * and edu and job_status are not mapped to any code here.
         */
        private String real_name;
        private String birthday;
        private String gender;
        private String job_time;
        /**
         * Hometown and live locations are separate province and city pairs, and setting one pair
         * never changes the other.
         */
        private String hometown_province;
        private String hometown_city;
        private String live_province;
        private String live_city;
        private String email;
        /**
         * mobile is a String, so a leading zero or plus sign is kept.
         */
        private String mobile;
        private String edu;
        private String job_status;

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getJob_time() {
            return job_time;
        }

        public void setJob_time(String job_time) {
            this.job_time = job_time;
        }

        public String getHometown_province() {
            return hometown_province;
        }

        public void setHometown_province(String hometown_province) {
            this.hometown_province = hometown_province;
        }

        public String getHometown_city() {
            return hometown_city;
        }

        public void setHometown_city(String hometown_city) {
            this.hometown_city = hometown_city;
        }

        public String getLive_province() {
            return live_province;
        }

        public void setLive_province(String live_province) {
            this.live_province = live_province;
        }

        public String getLive_city() {
            return live_city;
        }

        public void setLive_city(String live_city) {
            this.live_city = live_city;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEdu() {
            return edu;
        }

        public void setEdu(String edu) {
            this.edu = edu;
        }

        public String getJob_status() {
            return job_status;
        }

        public void setJob_status(String job_status) {
            this.job_status = job_status;
        }
    }
}
