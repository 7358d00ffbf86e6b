/*
 * Holds the temporary storage credentials returned by AccountApi.getOssCredentials: a key id, a
 * key secret, an expiration and a security token. Gson fills the fields from capitalized JSON
 * keys.
 */
package com.ixmeza.wolan.account.entity;

import com.google.gson.annotations.SerializedName;

public class StsCredentials {

    /**
     * The SerializedName values map the server's capitalized JSON keys onto these camelCase
     * fields; if a key is renamed on either side, that field stays null.
     */
    @SerializedName("AccessKeyId")
    private String accessKeyId;
    @SerializedName("AccessKeySecret")
    private String accessKeySecret;
    /**
     * Expiration is kept as the raw string; nothing in this class parses or checks it.
     */
    @SerializedName("Expiration")
    private String expiration;
    @SerializedName("SecurityToken")
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
