/*
 * Holds a JSON reply that Gson fills from the keys named in the @SerializedName annotations. It
 * has an Auth payload under "data" and HTTP-style status fields: headers, reason phrase, status
 * code, version and a success flag. Getters and setters only pass values through, with no checks
 * or copies.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.auth.Auth;
import com.raldeto.mobile.android.ordering.model.auth.Header;
import com.raldeto.mobile.android.ordering.model.auth.Version;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AuthResp {

	@SerializedName("data")
    Auth data;
	
    @SerializedName("Headers")
    List<Header> Headers;

    @SerializedName("ReasonPhrase")
    String ReasonPhrase;

    @SerializedName("StatusCode")
    int StatusCode;

    /**
     * The field shares its name with its type Version, so in expressions such as getVersion's
     * return Java resolves the name to the field.
     */
    @SerializedName("Version")
    Version Version;

    /**
     * Primitive boolean, so it reads false when the key is absent.
     */
    @SerializedName("IsSuccessStatusCode")
    boolean IsSuccessStatusCode;
    
	public Auth getData() {
		return data;
	}

	public List<Header> getHeaders() {
		return Headers;
	}

	public String getReasonPhrase() {
		return ReasonPhrase;
	}

	public int getStatusCode() {
		return StatusCode;
	}

	public Version getVersion() {
		return Version;
	}

	public boolean isSuccessStatusCode() {
		return IsSuccessStatusCode;
	}

	public void setData(Auth data) {
		this.data = data;
	}

	public void setHeaders(List<Header> headers) {
		Headers = headers;
	}

	public void setReasonPhrase(String reasonPhrase) {
		ReasonPhrase = reasonPhrase;
	}

	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}

	public void setSuccessStatusCode(boolean isSuccessStatusCode) {
		IsSuccessStatusCode = isSuccessStatusCode;
	}

	public void setVersion(Version version) {
		Version = version;
	}
}
