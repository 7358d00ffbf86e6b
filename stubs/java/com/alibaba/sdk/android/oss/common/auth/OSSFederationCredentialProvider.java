// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
// (STS credentials supplied by the app).
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
