/*
 * Collects one person's job preferences: two lists of FilterBean for industries and jobs, and
 * eleven strings for pay, place, availability, job nature, publish range, experience, education,
 * and company type and size. It has no base class and does not implement Serializable, so Java
 * serialization of an instance throws NotSerializableException. Every value is stored and returned
 * as given.
 */
package com.b446055391.wvn.bean;

import java.util.List;

/**
 * <p>Title:意向实体类 </p>
 *
 */

public class IntentJobBean {
    /**
     * Null until set; the setter keeps the given list without copying, so later edits by the
     * caller show through the getter.
     */
    private List<FilterBean> industry;//意向行业
    private List<FilterBean> job;//意向职位

    /**
     * Amount and duration are separate strings; nothing pairs or checks them, so one can be set
     * without the other.
     */
    private String emolument;//意向薪金
    private String emolument_duration;//意向薪金duration

    /**
     * City and province are set independently; no check keeps the city inside the stored province.
     */
    private String job_place_city;//意向城市
    private String job_place_province;//意向省份

    /**
     * Free text with no set of allowed values enforced here.
     */
    private String job_status;//到岗状态

    private String job_nature;//职位性质
    /**
     * The scope fields hold whatever text the caller sets; no range is parsed or validated.
     */
    private String pubdate_scope;//发布时间
    private String exp_years_scope;//工作经验
    private String edu;//学历要求
    /**
     * Stored as text only; unlike DictBean's option lists, these hold single values rather than
     * lists of FilterBean.
     */
    private String company_type;//公司性质
    private String company_scale;//公司规模

    public List<FilterBean> getIndustry() {
        return industry;
    }

    public void setIndustry(List<FilterBean> industry) {
        this.industry = industry;
    }

    public List<FilterBean> getJob() {
        return job;
    }

    public void setJob(List<FilterBean> job) {
        this.job = job;
    }

    public String getEmolument() {
        return emolument;
    }

    public void setEmolument(String emolument) {
        this.emolument = emolument;
    }

    public String getEmolument_duration() {
        return emolument_duration;
    }

    public void setEmolument_duration(String emolument_duration) {
        this.emolument_duration = emolument_duration;
    }

    public String getJob_place_city() {
        return job_place_city;
    }

    public void setJob_place_city(String job_place_city) {
        this.job_place_city = job_place_city;
    }

    public String getJob_place_province() {
        return job_place_province;
    }

    public void setJob_place_province(String job_place_province) {
        this.job_place_province = job_place_province;
    }

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getJob_nature() {
        return job_nature;
    }

    public void setJob_nature(String job_nature) {
        this.job_nature = job_nature;
    }

    public String getPubdate_scope() {
        return pubdate_scope;
    }

    public void setPubdate_scope(String pubdate_scope) {
        this.pubdate_scope = pubdate_scope;
    }

    public String getExp_years_scope() {
        return exp_years_scope;
    }

    public void setExp_years_scope(String exp_years_scope) {
        this.exp_years_scope = exp_years_scope;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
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
}
