/*
 * Holds the reply to a device registration: a body template, ETag, expiration time, GCM
 * registration id, registration id, tags and template name. No field has @SerializedName, so a
 * reflection-based mapper must use keys spelled exactly like the capitalized field names. Every
 * value other than the body template, including ExpirationTime and Tags, is kept as a raw String
 * and is never parsed here.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.BodyTemplateModel;

public class RegisterDeviceResp {
	
	BodyTemplateModel BodyTemplate;
	String ETag;
	String ExpirationTime;
	String GcmRegistrationId;
	String RegistrationId;
	String Tags;
	String TemplateName;

	public BodyTemplateModel getBodyTemplate() {
		return BodyTemplate;
	}

	public String getETag() {
		return ETag;
	}

	public String getExpirationTime() {
		return ExpirationTime;
	}

	public String getGcmRegistrationId() {
		return GcmRegistrationId;
	}

	public String getRegistrationId() {
		return RegistrationId;
	}

	public String getTags() {
		return Tags;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setBodyTemplate(BodyTemplateModel bodyTemplate) {
		BodyTemplate = bodyTemplate;
	}

	public void setETag(String eTag) {
		ETag = eTag;
	}

	public void setExpirationTime(String expirationTime) {
		ExpirationTime = expirationTime;
	}

	public void setGcmRegistrationId(String gcmRegistrationId) {
		GcmRegistrationId = gcmRegistrationId;
	}

	public void setRegistrationId(String registrationId) {
		RegistrationId = registrationId;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

}
