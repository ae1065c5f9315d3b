/*
 * Supplies the OSS endpoint, a bucket name and a credential provider for the Aliyun OSS SDK. Each
 * time the SDK asks for a token, the provider requests temporary credentials over HTTP from
 * TOKEN_URL and reads four JSON fields into an OSSFederationToken. If the request or the parsing
 * throws, it prints the error and returns null.
 */
package com.talriren.aircoach_coach.model;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Tools {
    /**
     * A system property of the same key replaces the default, letting the token service be changed
     * without editing code.
     */
    public static final String TOKEN_URL = System.getProperty("coach.oss.token", "https://oss-token.example/v2/get_aliyun_oss_token?token=123");
    public static final String testBucket = "demo-test";
    //北京区
    public static final String ENDPOINT = System.getProperty("coach.oss.endpoint", "https://oss-cn-beijing.aliyuncs.com");
    /**
     * Shared by every caller because it is a static field, and it fetches again on each
     * getFederationToken call.
     */
    public static final OSSCredentialProvider credetialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token = null;
            try {
                URL stsUrl = new URL(TOKEN_URL);
                HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                // Reads the whole response body as UTF-8 before parsing it.
                String jsonText = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");

                // 利用json解析获取
                JSONObject jsonObjs = new JSONObject(jsonText);
                // getString throws JSONException if a key is missing, which the catch below turns
                // into a null token.
                String ak = jsonObjs.getString("AccessKeyId");
                String sk = jsonObjs.getString("AccessKeySecret");
                String securityToken = jsonObjs.getString("SecurityToken");
                String expiration = jsonObjs.getString("Expiration");
                token = new OSSFederationToken(ak, sk, securityToken, expiration);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }
    };
}
