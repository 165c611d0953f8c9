/*
 * Plain data holder for a company's settings: its name and key, the evdeDexJWT string, a social
 * network number and several feature flags, each with a getter and setter except trainerEnabled,
 * which has only a setter. Fields marked @Expose are the ones Gson reads and writes when it is
 * built to honour that annotation.
 */
package com.velridex.bupa.models;

import com.google.gson.annotations.Expose;

public class CorporateIdentifier {

	@Expose
	private String companyName;
	@Expose
	private String companyKey;
	@Expose
	private String evdeDexJWT;
	/**
	 * Boxed types let an absent JSON value stay null, unlike the primitive flags, which default to
	 * false.
	 */
	@Expose
	private Integer socialNetwork;
	@Expose
	private boolean callNurseEnabled;
	@Expose
	private boolean eapEnabled;
	@Expose
	private Boolean trainerEnabled;

	private String eapURL;
	private String eapPhoneNumber;
	private boolean healthToolsEnabled;

	public boolean getEapEnabled() {
		return eapEnabled;
	}

	public void setEapEnabled(final boolean eapEnabled) {
		this.eapEnabled = eapEnabled;
	}

	public String getCompanyKey() {
		return companyKey;
	}

	public void setCompanyKey(final String companyKey) {
		this.companyKey = companyKey;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(final String companyName) {
		this.companyName = companyName;
	}

	public Integer getSocialNetwork() {
		return socialNetwork;
	}

	public void setSocialNetwork(final Integer socialNetwork) {
		this.socialNetwork = socialNetwork;
	}

	public boolean getCallNurseEnabled() {
		return callNurseEnabled;
	}

	public void setCallNurseEnabled(final boolean callNurseEnabled) {
		this.callNurseEnabled = callNurseEnabled;
	}

    public void setTrainerEnabled(final Boolean trainerEnabled) {
        this.trainerEnabled = trainerEnabled;
    }

	public String getEvdeDexJWT() {
		return evdeDexJWT;
	}

	public void setEvdeDexJWT(final String evdeDexJWT) {
		this.evdeDexJWT = evdeDexJWT;
	}

	public String getEapURL() {
		return eapURL;
	}

	public void setEapURL(final String eapURL) {
		this.eapURL = eapURL;
	}

	public String getEapPhoneNumber() {
		return eapPhoneNumber;
	}

	public void setEapPhoneNumber(final String eapPhoneNumber) {
		this.eapPhoneNumber = eapPhoneNumber;
	}

	public boolean isHealthToolsEnabled() {
		return healthToolsEnabled;
	}

	public void setHealthToolsEnabled(final boolean healthToolsEnabled) {
		this.healthToolsEnabled = healthToolsEnabled;
	}
}
