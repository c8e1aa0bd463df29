/*
 * Holds three separate strings: the privacy policy, the terms and conditions and the terms of
 * service. Each is a public field with a getter and setter. termAndConditions and termsOfService
 * are distinct fields, so setting one leaves the other untouched.
 */
package com.raltero.astrology.model;

import java.io.Serializable;

public class ProtocolUrl implements Serializable {

    public String privacyPolicy;
    public String termAndConditions;
    public String termsOfService;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTermAndConditions() {
        return termAndConditions;
    }

    public String getTermsOfService() {
        return termsOfService;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setTermAndConditions(String termAndConditions) {
        this.termAndConditions = termAndConditions;
    }

    public void setTermsOfService(String termsOfService) {
        this.termsOfService = termsOfService;
    }
}
