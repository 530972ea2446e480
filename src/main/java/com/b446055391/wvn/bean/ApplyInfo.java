/*
 * Groups the parts of one job application: a sign-up record, an interview record and a list of
 * interview detail records. Because it implements Serializable, Java serialization of an instance
 * succeeds only if every non-null object it references is serializable too.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title:求职信息 </p>
 *
 */

public class ApplyInfo implements Serializable {

    private PersonWorkersSignUpBean personWorkersSignUp;
    private EnterpriseInterviewBean enterpriseInterview;
    /**
     * The setter stores the caller's list reference without copying, so later changes to that list
     * show through the getter; the field is null until set.
     */
    private List<EnterpriseInterviewInfoBean> enterpriseInterviewInfo;

    public PersonWorkersSignUpBean getPersonWorkersSignUp() {
        return personWorkersSignUp;
    }

    public void setPersonWorkersSignUp(PersonWorkersSignUpBean personWorkersSignUp) {
        this.personWorkersSignUp = personWorkersSignUp;
    }

    public EnterpriseInterviewBean getEnterpriseInterview() {
        return enterpriseInterview;
    }

    public void setEnterpriseInterview(EnterpriseInterviewBean enterpriseInterview) {
        this.enterpriseInterview = enterpriseInterview;
    }

    public List<EnterpriseInterviewInfoBean> getEnterpriseInterviewInfo() {
        return enterpriseInterviewInfo;
    }

    public void setEnterpriseInterviewInfo(List<EnterpriseInterviewInfoBean> enterpriseInterviewInfo) {
        this.enterpriseInterviewInfo = enterpriseInterviewInfo;
    }
}
