/*
 * Holds a student's profile as a serializable bean of mostly string fields, with one Date, exposed
 * through getters and setters and rendered as JSON by toString. Nothing is validated or derived:
 * every setter stores the value it is given, including null.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * Field names start with a capital letter, so each setter's lowercase parameter is distinct and
 * the bare assignment targets the field; a parameter spelled exactly like its field would shadow
 * it and assign it to itself.
 */
public class StudentInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String Id;
	private String RealName;
	private String NickName;
	private String UserNumber;
	private String CardId;
	private String Sex;
	/**
	 * Birthday is the only Date field, while JoinTime is kept as a String, so the two follow
	 * different formatting rules when toString hands the object to JSONHelper.
	 */
	private Date Birthday;
	private String Avatar;
	private String TelPhone;
	private String Mobile;
	private String Email;
	private String QQ;
	private String DeviceId;
	private String XXName;
	private String JoinTime;
	private String Political;
	private String Nation;
	private String Address;
	private String Placeoforigin;
	private String RongToKen;
	private String UrlToKen;
	private String Remark;
	private String XXBH;
	private String FrameworkId;
	private String FrameworkTitle;
	
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public Date getBirthday() {
		return Birthday;
	}
	/**
	 * Stores the caller's Date reference as is, so later changes made through that reference also
	 * show up in this object.
	 */
	public void setBirthday(Date birthday) {
		Birthday = birthday;
	}
	public String getTelPhone() {
		return TelPhone;
	}
	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getFrameworkId() {
		return FrameworkId;
	}
	public void setFrameworkId(String frameworkId) {
		FrameworkId = frameworkId;
	}
	public String getFrameworkTitle() {
		return FrameworkTitle;
	}
	public void setFrameworkTitle(String frameworkTitle) {
		FrameworkTitle = frameworkTitle;
	}
	public String getUserNumber() {
		return UserNumber;
	}
	public void setUserNumber(String userNumber) {
		UserNumber = userNumber;
	}
	
	public String getJoinTime() {
		return JoinTime;
	}
	public void setJoinTime(String joinTime) {
		JoinTime = joinTime;
	}
	public String getNation() {
		return Nation;
	}
	public void setNation(String nation) {
		Nation = nation;
	}
	public String getPolitical() {
		return Political;
	}
	public void setPolitical(String political) {
		Political = political;
	}
	public String getPlaceoforigin() {
		return Placeoforigin;
	}
	public void setPlaceoforigin(String placeoforigin) {
		Placeoforigin = placeoforigin;
	}
	public String getCardId() {
		return CardId;
	}
	public void setCardId(String cardId) {
		CardId = cardId;
	}
	public String getXXName() {
		return XXName;
	}
	public void setXXName(String xXName) {
		XXName = xXName;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getXXBH() {
		return XXBH;
	}
	public void setXXBH(String xXBH) {
		XXBH = xXBH;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public String getUrlToKen() {
		return UrlToKen;
	}
	public void setUrlToKen(String urlToKen) {
		UrlToKen = urlToKen;
	}
	public String getRongToKen() {
		return RongToKen;
	}
	public void setRongToKen(String rongToKen) {
		RongToKen = rongToKen;
	}
	/**
	 * Serialization version accessor; bumping the constant breaks reading instances serialized
	 * with the old value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	   /**
	    * Output depends entirely on JSONHelper.toJSON, so renaming a field or accessor here can
	    * change the JSON keys that callers see.
	    */
	   @Override
		public String toString() {		
			return JSONHelper.toJSON(this);			
		}
	
}
