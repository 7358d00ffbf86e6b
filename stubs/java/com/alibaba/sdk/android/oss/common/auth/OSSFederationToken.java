// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.common.auth.OSSFederationToken.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Holds the four values but lacks the SDK's getters.
 */
public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private final String expiration;

    public OSSFederationToken(String tempAk, String tempSk, String securityToken, String expiration) {
        this.tempAk = tempAk;
        this.tempSk = tempSk;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
