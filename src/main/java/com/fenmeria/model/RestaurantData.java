/*
 * Mutable, serializable profile of a restaurant: contact text, working hours, social handles,
 * images as raw byte arrays and their web links. It is filled either through the nine-argument
 * constructor or through the no-argument one followed by setters, and toString gives a short text
 * summary.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class RestaurantData implements Serializable {
	/**
	 * Fixed at 1, so Java serialization matches this class by this value instead of one computed
	 * from its shape; an incompatible field change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String adress;
	private String phoneNumber;
	private String workinghours;
	private String webSite;
	/**
	 * Byte arrays are stored and returned as the same array reference, so editing the array from
	 * getImgRest or getBanner changes this object's image data.
	 */
	private byte[] imgRest;
	private String countryCode;
	private String mail;
	private byte[] banner;
	private String bannerWeblink;
	private String imgWebLink;
	private String instagram;
	private String whatsapp;

	/**
	 * Leaves every reference field null and id 0, for callers that fill the object through
	 * setters.
	 */
	public RestaurantData() {
		super();
	}

	public String getAdress() {
		return adress;
	}

	public byte[] getBanner() {
		return banner;
	}

	public String getBannerWeblink() {
		return bannerWeblink;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}



		/**
	 * @return the imgRest
	 */
	public byte[] getImgRest() {
		return imgRest;

	}

	public String getImgWebLink() {
		return imgWebLink;
	}

	public String getInstagram() {
		return instagram;
	}

	public String getMail() {
		return mail;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getWebSite() {
		return webSite;
	}

	public String getWhatsapp() {
		return whatsapp;
	}

	/**
	 * @return the workinghours
	 */
	public String getWorkinghours() {
		return workinghours;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public void setBanner(byte[] banner) {
		this.banner = banner;
	}

	public void setBannerWeblink(String bannerWeblink) {
		this.bannerWeblink = bannerWeblink;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}


	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @param imgRest
	 *            the imgRest to set
	 */
	public void setImgRest(byte[] imgRest) {
		this.imgRest = imgRest;
	}

	public void setImgWebLink(String imgWebLink) {
		this.imgWebLink = imgWebLink;
	}

	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public void setWhatsapp(String whatsapp) {
		this.whatsapp = whatsapp;
	}

	/**
	 * @param workinghours
	 *            the workinghours to set
	 */
	public void setWorkinghours(String workinghours) {
		this.workinghours = workinghours;
	}

	@Override
	public String toString() {
		// Prints only name, adress, phoneNumber, workinghours and webSite. id, mail and the image
		// fields are left out, and a null field appends the text null.
		StringBuilder completeString = new StringBuilder();
		completeString.append("name :");
		completeString.append(name);
		completeString.append(" adress :");
		completeString.append(adress);
		completeString.append(" phone number :");
		completeString.append(phoneNumber);
		completeString.append("working Hours :");
		completeString.append(workinghours);
		completeString.append("website :");
		completeString.append(webSite);
		return completeString.toString();
	}

	/**
	 * Sets nine fields. banner, bannerWeblink, imgWebLink, instagram, whatsapp and linkBanner
	 * remain null until their setters run.
	 */
	public RestaurantData(int id, String name, String adress, String phoneNumber, String workinghours, String webSite,
			byte[] imgRest,String countryCode,String mail) {
		super();
		this.id = id;
		this.name = name;
		this.adress = adress;
		this.phoneNumber = phoneNumber;
		this.workinghours = workinghours;
		this.webSite = webSite;
		this.imgRest = imgRest;
		this.countryCode = countryCode;
		this.mail= mail;
	}

	/**
	 * Download link of the uploaded banner image.
	 */
	private String linkBanner;

	public String getLinkBanner() {
		return linkBanner;
	}

	public void setLinkBanner(String linkBanner) {
		this.linkBanner = linkBanner;
	}
}
