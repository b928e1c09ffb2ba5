/*
 * Maps one transaction to XML through the Simple XML framework. Each field maps to a child element
 * of the same name, and required = false lets a document leave out any of them without a parse
 * error. Missing string elements stay null, but amount, the only int, stays 0, so a zero amount
 * looks the same as an absent one. Fields whose names start with a capital letter keep that case
 * as their element names, so renaming a field changes the XML it reads and writes.
 */
package com.raldeto.mobile.android.ordering.model;

import org.simpleframework.xml.Element;

/**
 * Every field carries Element; no getter or setter converts or checks its value.
 */
public class XMLTrans {

	    @Element(required = false) String accountNum;
	    /**
	     * Unlike GrossAmt, NetAmt and the other money fields, which are strings, this is an int,
	     * so comparing them needs parsing first.
	     */
	    @Element(required = false) int amount;
	    @Element(required = false) String authCode;
	    @Element(required = false) String encryptedTrackData;
	    @Element(required = false) String encryptingDeviceType;
	    @Element(required = false) String keySerialNumber;
	    @Element(required = false) String responseCode;
	    @Element(required = false) String status;
	    @Element(required = false) String transNum;
	    @Element(required = false) String transType;
	    /**
	     * From here down, capitalized field names match capitalized element names, so their
	     * setters assign without this because the parameter names differ only in case.
	     */
	    @Element(required = false) String GrossAmtLessNetAmt;
	    @Element(required = false) String GrossAmt;
	    @Element(required = false) String PerTransFee;
	    @Element(required = false) String NetAmt;
	    @Element(required = false) String Response;
	    @Element(required = false) String Rate;
	    @Element(required = false) String Emv;
	    @Element(required = false) String AVS;
	    public String getAVS() {
			return AVS;
		}
		public String getAccountNum() {
			return accountNum;
		}
		public int getAmount() {
			return amount;
		}
		public String getAuthCode() {
			return authCode;
		}
		public String getEmv() {
			return Emv;
		}
		public String getEncryptedTrackData() {
			return encryptedTrackData;
		}
		public String getEncryptingDeviceType() {
			return encryptingDeviceType;
		}
		public String getGrossAmt() {
			return GrossAmt;
		}
		public String getGrossAmtLessNetAmt() {
			return GrossAmtLessNetAmt;
		}
		public String getKeySerialNumber() {
			return keySerialNumber;
		}
		public String getNetAmt() {
			return NetAmt;
		}
		public String getPerTransFee() {
			return PerTransFee;
		}
		public String getRate() {
			return Rate;
		}
		public String getResponse() {
			return Response;
		}
		public String getResponseCode() {
			return responseCode;
		}
		public String getStatus() {
			return status;
		}
		public String getTransNum() {
			return transNum;
		}
		public String getTransType() {
			return transType;
		}
		/**
		 * The parameter aVS differs from the field AVS only in case, so the plain assignment
		 * reaches the field.
		 */
		public void setAVS(String aVS) {
			AVS = aVS;
		}
		public void setAccountNum(String accountNum) {
			this.accountNum = accountNum;
		}
		/**
		 * Any int is accepted, including a negative one, and it is written out as the amount
		 * element on serialization.
		 */
		public void setAmount(int amount) {
			this.amount = amount;
		}
		public void setAuthCode(String authCode) {
			this.authCode = authCode;
		}
		public void setEmv(String emv) {
			Emv = emv;
		}
		public void setEncryptedTrackData(String encryptedTrackData) {
			this.encryptedTrackData = encryptedTrackData;
		}
		public void setEncryptingDeviceType(String encryptingDeviceType) {
			this.encryptingDeviceType = encryptingDeviceType;
		}
		public void setGrossAmt(String grossAmt) {
			GrossAmt = grossAmt;
		}
		public void setGrossAmtLessNetAmt(String grossAmtLessNetAmt) {
			GrossAmtLessNetAmt = grossAmtLessNetAmt;
		}
		public void setKeySerialNumber(String keySerialNumber) {
			this.keySerialNumber = keySerialNumber;
		}
		public void setNetAmt(String netAmt) {
			NetAmt = netAmt;
		}
		public void setPerTransFee(String perTransFee) {
			PerTransFee = perTransFee;
		}
		public void setRate(String rate) {
			Rate = rate;
		}
		public void setResponse(String response) {
			Response = response;
		}
		public void setResponseCode(String responseCode) {
			this.responseCode = responseCode;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setTransNum(String transNum) {
			this.transNum = transNum;
		}
		public void setTransType(String transType) {
			this.transType = transType;
		}
	    
}
