/*
 * Holds the avatar image strings for one author, one field per JSON key. Gson fills the fields
 * through the @SerializedName keys "32", "96", "105", "125" and "full". Each field has a plain
 * getter and setter with no checks, so a key missing from the JSON stays null.
 */
package com.renleria.model.author;

import com.google.gson.annotations.SerializedName;

public class Avatars {

	/**
	 * Gson matches on this key and not on the Java name, so the field can be renamed but the key
	 * must match the JSON.
	 */
	@SerializedName("32")
	private String avatar32;

	@SerializedName("96")
	private String avatar96;

	@SerializedName("105")
	private String avatar105;

	@SerializedName("125")
	private String avatar125;

	@SerializedName("full")
	private String avatarfull;

	public String getAvatar32() {
		return avatar32;
	}

	public void setAvatar32(String avatar32) {
		this.avatar32 = avatar32;
	}

	public String getAvatar96() {
		return avatar96;
	}

	public void setAvatar96(String avatar96) {
		this.avatar96 = avatar96;
	}

	public String getAvatar105() {
		return avatar105;
	}

	public void setAvatar105(String avatar105) {
		this.avatar105 = avatar105;
	}

	public String getAvatar125() {
		return avatar125;
	}

	public void setAvatar125(String avatar125) {
		this.avatar125 = avatar125;
	}

	public String getAvatarfull() {
		return avatarfull;
	}

	public void setAvatarfull(String avatarfull) {
		this.avatarfull = avatarfull;
	}

}
