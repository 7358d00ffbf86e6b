// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.ClientConfiguration (the stand-in reads none).
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
}
