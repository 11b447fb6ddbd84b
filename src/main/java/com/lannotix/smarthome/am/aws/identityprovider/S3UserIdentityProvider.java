package com.lannotix.smarthome.am.aws.identityprovider;

import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.lannotix.smarthome.am.AwsAuthOperate;
import com.lannotix.smarthome.am.aws.AwsConfig;
import com.lannotix.smarthome.am.entity.AwsToken;

import java.io.IOException;

/**
 * Same flow as the device provider, but credentials come from getAwsUserAuth, so no device id is
 * involved.
 */
public class S3UserIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private static final String TAG = "S3UserIdentityProvider";
    private static final String DEVELOPER_PROVIDER_NAME = AwsConfig.getIdentityProviderName();
    private AwsAuthOperate awsAuthOperate;
   /**
    * Copied into identityId on every getIdentityId call. While it stays null, each of those calls
    * goes to the backend.
    */
   String cachedIdentityId =  null;
    public S3UserIdentityProvider(AwsAuthOperate authOperate,String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
        this.awsAuthOperate = authOperate;
    }

    @Override
    public String getProviderName() {
        return AwsConfig.getIdentityProviderName();
    }

    /**
     * On IOException the token stays null, the identity id is untouched and null is returned.
     */
    @Override
    public String refresh() {
        // Override the existing token
        setToken(null);
        // Get the identityId and token by making a call to your backend
        // (Call to your backend)
        AwsToken awsToken = null;
        try {
            awsToken = awsAuthOperate.getAwsUserAuth();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Call the update method with updated identityId and token to make sure
        // these are ready to be used from Credentials Provider.
        if (awsToken != null) {
            update(awsToken.getIdentityId(), awsToken.getToken());
            cachedIdentityId = awsToken.getIdentityId();
        }
        Log.d(TAG, "refresh awsToken received:" + (awsToken != null));
        return awsToken != null ? awsToken.getToken() : null;
    }

    @Override
    public String getIdentityId() {
        // Load the identityId from the cache
        this.identityId = cachedIdentityId;

        if (identityId == null) {
            // Call your backend to get the identityId
            AwsToken awsToken = null;
            try {
                awsToken = awsAuthOperate.getAwsUserAuth();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (awsToken != null) {
                identityId = awsToken.getIdentityId();
                cachedIdentityId = identityId;
            }
        }
        Log.d(TAG, "getIdentityId identityId:" +identityId);
        return identityId;
    }

    /**
     * Only the token from the reply is kept. The identity id in the same reply is not stored here.
     */
    @Override
    public String getToken() {
        // Load the token from the cache
        if (token == null) {
            //Call your backend to get the token
            AwsToken awsToken = null;
            try {
                awsToken = awsAuthOperate.getAwsUserAuth();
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
