package com.lannotix.smarthome.am.aws.identityprovider;

import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.lannotix.smarthome.am.AwsAuthOperate;
import com.lannotix.smarthome.am.aws.AwsConfig;
import com.lannotix.smarthome.am.entity.AwsToken;

import java.io.IOException;

/**
 * Cognito developer-authenticated provider for one device. Both the identity id and the token come
 * from getAwsDeviceAuth for the deviceId given at construction.
 */
public class AWSDeviceIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private static final String TAG = "AWSDeviceIdentityProvider";
    private static final String DEVELOPER_PROVIDER_NAME = AwsConfig.getIdentityProviderName();
    private AwsAuthOperate awsAuthOperate;
    private String deviceId;

    public AWSDeviceIdentityProvider(AwsAuthOperate authOperate,String accountId, String identityPoolId, Regions region,String deviceId) {
        super(accountId, identityPoolId, region);
        this.awsAuthOperate = authOperate;
        this.deviceId = deviceId;
    }

    @Override
    public String getProviderName() {
        return AwsConfig.getIdentityProviderName();
    }

    /**
     * The cached token is cleared before the fetch, so if it fails the token stays null and the
     * next getToken call asks the backend again. On IOException the identity id is left unchanged
     * and null is returned.
     */
    @Override
    public String refresh() {
        // Override the existing token
        setToken(null);
        // Get the identityId and token by making a call to your backend
        // (Call to your backend)
        AwsToken awsToken = null;
        try {
            awsToken = awsAuthOperate.getAwsDeviceAuth(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Call the update method with updated identityId and token to make sure
        // these are ready to be used from Credentials Provider.
        if (awsToken != null)
            update(awsToken.getIdentityId(), awsToken.getToken());
        Log.d(TAG, "refresh awsToken received:" + (awsToken != null));
        return awsToken != null ? awsToken.getToken() : null;
    }

    /**
     * The backend is asked only while identityId is null. After that the cached id is returned
     * until update replaces it. The token in the same reply is dropped, so a first getToken call
     * fetches again.
     */
    @Override
    public String getIdentityId() {
        // Load the identityId from the cache
        if (identityId == null) {
            // Call your backend to get the identityId
            AwsToken awsToken = null;
            try {
                awsToken = awsAuthOperate.getAwsDeviceAuth(deviceId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (awsToken != null)
                identityId = awsToken.getIdentityId();
        }
        Log.d(TAG, "getIdentityId identityId:" +identityId);
        return identityId;
    }

    @Override
    public String getToken() {
        // Load the token from the cache
        if (token == null) {
            //Call your backend to get the token
            AwsToken awsToken = null;
            try {
                awsToken = awsAuthOperate.getAwsDeviceAuth(deviceId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (awsToken != null)
                token = awsToken.getToken();
        }
        Log.d(TAG, "getToken token present:" + (token != null));
        return token;
    }

}
