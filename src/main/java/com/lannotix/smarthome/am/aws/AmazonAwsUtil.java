/*
 * Gives one shared object through which the app reaches cloud storage and IoT messaging for the
 * signed-in user and each of its devices. init stores the auth and account operators, builds the
 * path manager that supplies buckets, regions and folder roots, and resets the cached clients.
 * Per-device credential providers, S3 clients and IoT clients are kept in maps keyed by device id
 * and built lazily on first use. File calls turn an S3 URI into a user or device target, pick the
 * matching client and bucket, and then read, download, inspect, list or delete. Most file and
 * listing methods throw IOException until init has run.
 */
package com.lannotix.smarthome.am.aws;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.lannotix.smarthome.am.AccountOperate;
import com.lannotix.smarthome.am.AwsAuthOperate;
import com.lannotix.smarthome.am.aws.cache.DoubleCache;
import com.lannotix.smarthome.am.aws.identityprovider.AWSDeviceIdentityProvider;
import com.lannotix.smarthome.am.aws.iot.AWSIotDeviceClient;
import com.lannotix.smarthome.am.entity.AwsToken;
import com.lannotix.smarthome.am.utils.DateUtil;
import com.lannotix.smarthome.am.utils.DebugLogger;
import com.lannotix.smarthome.am.utils.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class AmazonAwsUtil {
    private static final String TAG = AmazonAwsUtil.class.getSimpleName();
    private static final String CERTIFICATE_ID = "awsiotkey";
    private static String KEYSTORE_PATH = "";
    private static final String KEYSTORE_NAME = "awsiotsmarthometest2.jks";
    private static final String KEYSTORE_PASSWORD = "<keystore-password>";
    private static final String AWS_IOT_POLICY_NAME = "AWS_IOT_FULL";
    /**
     * Built on first use by getUserS3Client and dropped by init, so the next use after a new init
     * builds a client with fresh credentials and region.
     */
    private AmazonS3Client userS3Client;
    /**
     * One S3 client per device id, filled by getDeviceS3Client, emptied by init and trimmed by
     * deleteDevice.
     */
    private HashMap<String, AmazonS3Client> deviceS3Clients = new HashMap<>();
    private AwsAuthOperate awsAuthOperate;
    private AccountOperate accountOperate;
    private AwsPathManeger awsPathManeger;
    /**
     * Set by init and not reset anywhere here; the file and listing methods check it before
     * touching any client.
     */
    private boolean init = false;
    /**
     * Holds only IoT clients whose init() succeeded; init disconnects every entry before replacing
     * the map.
     */
    private HashMap<String, AWSIotDeviceClient> awsIotDeviceClients = new HashMap<>();
    private static AmazonAwsUtil instance;
    /**
     * The three provider maps are keyed by device id, and each holds providers built with a single
     * service label (WebRTC, stream or S3), so one device can have up to three cached providers.
     */
    private HashMap<String, DeviceAwsCredentialsProvider> deviceAwsWebrtcCredentialsProviders = new HashMap<>();
    private HashMap<String, DeviceAwsCredentialsProvider> deviceAwsStreamCredentialsProviders = new HashMap<>();
    private HashMap<String, DeviceAwsCredentialsProvider> deviceAwsS3CredentialsProviders = new HashMap<>();
    /**
     * Created from the first Context passed to getDoubleCache and reused for every later call.
     */
    private DoubleCache doubleCache;

    private AmazonAwsUtil() {

    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static AmazonAwsUtil getInstance() {
        if (instance == null) {
            instance = new AmazonAwsUtil();
        }
        return instance;
    }

    /**
     * Swaps in new operators and a new path manager, then drops the user and device S3 clients so
     * they are rebuilt against the new account. The credential provider maps and the cache are
     * left as they are.
     */
    public void init(AwsAuthOperate awsAuthOperate, AccountOperate accountOperate) {
        Log.d(TAG, "init AmazonAwsUtil");
        this.awsAuthOperate = awsAuthOperate;
        this.accountOperate = accountOperate;
        awsPathManeger = new AwsPathManeger(awsAuthOperate, accountOperate);
        userS3Client = null;
        deviceS3Clients = new HashMap<>();
        // Each old IoT client is disconnected before its map is replaced, because once the map is
        // reassigned nothing here keeps a reference that could close it.
        if (awsIotDeviceClients != null) {
            for (AWSIotDeviceClient oldClient : awsIotDeviceClients.values()) {
                if (oldClient != null) {
                    oldClient.disconnect();
                }
            }
        }
        awsIotDeviceClients = new HashMap<>();
        init = true;
    }

    /**
     * Builds a new provider on every call; getUserS3Client calls it only when no user client is
     * cached, so in practice one provider is made per cached client.
     */
    private UserAwsCredentialsProvider getUserCredProvider() {
        Log.d(TAG, "Create getUserCredProvider");
        return new UserAwsCredentialsProvider(awsAuthOperate);
    }

    private CognitoCredentialsProvider getDeviceCredProvider(String deviceId) {
        Log.d(TAG, "Create getDeviceCredProvider deviceId:" + deviceId);
        if (AwsConfig.DEVICE_COGNITO_POOL_ID == null || AwsConfig.DEVICE_COGNITO_POOL_ID.isEmpty()) {
            AwsToken token = null;
            try {
                Log.d(TAG, "getDeviceCredProvider， getAwsDeviceAuth");
                token = awsAuthOperate.getAwsDeviceAuth(deviceId);
                Log.d(TAG, "getDeviceCredProvider， getAwsDeviceAuth, poolId = " + token.getIdentityPoolId());
                AwsConfig.DEVICE_COGNITO_POOL_ID = token.getIdentityPoolId();
            } catch (Exception e) {
                Log.e(TAG, "getDeviceCredProvider， getAwsDeviceAuth failed: " + e.getMessage());
                AwsConfig.DEVICE_COGNITO_POOL_ID = "cn-north-1:00000000-0000-0000-0000-000000000000";
                e.printStackTrace();
            }
        }
        AWSDeviceIdentityProvider identityProvider = new AWSDeviceIdentityProvider(awsAuthOperate, null, AwsConfig.DEVICE_COGNITO_POOL_ID, AwsConfig.IDENTITY_POOL_REGION, deviceId);
        CognitoCredentialsProvider awsCredentialsProvider = new CognitoCredentialsProvider(identityProvider, AwsConfig.IDENTITY_POOL_REGION);
        return awsCredentialsProvider;
    }

    /**
     * Returns the cached S3 provider for the device, or builds one labelled "AWS_S3" and stores
     * it. getDeviceS3Client uses it when building a device client, and the same instance is
     * returned to outside callers.
     */
    public DeviceAwsCredentialsProvider getDeviceAwsS3Provider(String deviceId) {
        // Rebuilds the map if it is null, so a call never fails on a missing map.
        if (deviceAwsS3CredentialsProviders == null) {
            deviceAwsS3CredentialsProviders = new HashMap<>();
        }
        DeviceAwsCredentialsProvider deviceAwsCredentialsProvider = deviceAwsS3CredentialsProviders.get(deviceId);
        if (deviceAwsCredentialsProvider == null) {
            deviceAwsCredentialsProvider = new DeviceAwsCredentialsProvider(awsAuthOperate, deviceId, "AWS_S3");
            deviceAwsS3CredentialsProviders.put(deviceId, deviceAwsCredentialsProvider);
            Log.d(TAG, "Create getDeviceAwsS3Provider deviceId:" + deviceId);
        } else {
            Log.d(TAG, "DeviceAwsS3CredentialsProvider existed provider:" + deviceAwsCredentialsProvider);
        }
        return deviceAwsCredentialsProvider;
    }

    /**
     * Not cached: each call makes a new provider labelled "AWS_IOT_CORE". It is called only from
     * getAWSIotDeviceClient when no client is cached for the device, so each new IoT client gets
     * its own provider.
     */
    private DeviceAwsCredentialsProvider getDeviceAwsIotProvider(String deviceId) {
        Log.d(TAG, "Create getDeviceAwsIotProvider deviceId:" + deviceId);
        DeviceAwsCredentialsProvider deviceAwsCredentialsProvider = new DeviceAwsCredentialsProvider(awsAuthOperate, deviceId, "AWS_IOT_CORE");
        return deviceAwsCredentialsProvider;
    }

    /**
     * Same lookup-or-create pattern as the S3 provider, with the "AWS_KVS_WEBRTC" label;
     * deleteDevice removes the entry.
     */
    public DeviceAwsCredentialsProvider getDeviceAwsKvsWebrtcProvider(String deviceId) {
        if (deviceAwsWebrtcCredentialsProviders == null) {
            deviceAwsWebrtcCredentialsProviders = new HashMap<>();
        }
        DeviceAwsCredentialsProvider deviceAwsCredentialsProvider = deviceAwsWebrtcCredentialsProviders.get(deviceId);
        if (deviceAwsCredentialsProvider == null) {
            deviceAwsCredentialsProvider = new DeviceAwsCredentialsProvider(awsAuthOperate, deviceId, "AWS_KVS_WEBRTC");
            deviceAwsWebrtcCredentialsProviders.put(deviceId, deviceAwsCredentialsProvider);
            Log.d(TAG, "Create getDeviceAwsKvsWebrtcProvider deviceId:" + deviceId);
        } else {
            Log.d(TAG, "DeviceAwsWebrtcCredentialsProvider existed provider:" + deviceAwsCredentialsProvider);
        }
        return deviceAwsCredentialsProvider;
    }

    /**
     * Same lookup-or-create pattern with the "AWS_KVS_STREAM" label; deleteDevice removes the
     * entry.
     */
    public DeviceAwsCredentialsProvider getDeviceAwsKvsStreamProvider(String deviceId) {
        if (deviceAwsStreamCredentialsProviders == null) {
            deviceAwsStreamCredentialsProviders = new HashMap<>();
        }
        DeviceAwsCredentialsProvider deviceAwsCredentialsProvider = deviceAwsStreamCredentialsProviders.get(deviceId);
        if (deviceAwsCredentialsProvider == null) {
            deviceAwsCredentialsProvider = new DeviceAwsCredentialsProvider(awsAuthOperate, deviceId, "AWS_KVS_STREAM");
            deviceAwsStreamCredentialsProviders.put(deviceId, deviceAwsCredentialsProvider);
            Log.d(TAG, "Create getDeviceAwsKvsStreamProvider deviceId:" + deviceId);
        } else {
            Log.d(TAG, "DeviceAwsStreamCredentialsProvider existed provider:" + deviceAwsCredentialsProvider);
        }
        return deviceAwsCredentialsProvider;
    }

    /**
     * Lazily builds the user's S3 client. The region comes from the user S3 info when the path
     * manager has it, and from AwsConfig.S3_CLIENT_REGION otherwise.
     */
    private AmazonS3Client getUserS3Client() {
        if (userS3Client == null) {
            AWSCredentialsProvider credProvider = getUserCredProvider();
            // Fetches credentials up front, so a failure to get them surfaces here, before a
            // client is built and cached. When it throws, userS3Client stays null and the next
            // call tries again.
            credProvider.getCredentials();
            UserS3Info userS3Info = awsPathManeger.getUserS3Info();
            String region = AwsConfig.S3_CLIENT_REGION.getName();
            if(userS3Info != null){
                region = userS3Info.getRegion();
            }
            userS3Client = new AmazonS3Client(credProvider, Region.getRegion(region));
            Log.d(TAG, "Create userS3Client");
        } else {
            Log.d(TAG, "userS3Client existed");
        }
        return userS3Client;
    }

    /**
     * Device version of getUserS3Client: it uses the cached per-device S3 provider and the
     * device's region from its S3 info. The client is stored only after it is built, so a failure
     * while fetching credentials leaves no entry and the next call retries.
     */
    private AmazonS3Client getDeviceS3Client(String deviceId) {
        if (deviceS3Clients == null) {
            deviceS3Clients = new HashMap<>();
        }
        AmazonS3Client amazonS3Client = deviceS3Clients.get(deviceId);
        if (amazonS3Client == null) {
            AWSCredentialsProvider credProvider = getDeviceAwsS3Provider(deviceId);
            credProvider.getCredentials();
            DeviceS3Info deviceS3Info = awsPathManeger.getDeviceS3Info(deviceId);
            String region = AwsConfig.S3_CLIENT_REGION.getName();
            if(deviceS3Info != null){
                region = deviceS3Info.getRegion();
            }
            amazonS3Client = new AmazonS3Client(credProvider, Region.getRegion(region));
            deviceS3Clients.put(deviceId, amazonS3Client);
            Log.d(TAG, "Create DeviceS3Client deviceS3Client:" + amazonS3Client);
        } else {
            Log.d(TAG, "DeviceS3Client existed amazonS3Client:" + amazonS3Client);
        }
        return amazonS3Client;
    }

    /**
     * Returns the cached IoT client or builds one for the device. The cached account id, or null
     * when no account is cached, is passed to the client.
     */
    public AWSIotDeviceClient getAWSIotDeviceClient(String deviceId) {
        if (awsIotDeviceClients == null) {
            awsIotDeviceClients = new HashMap<>();
        }
        AWSIotDeviceClient awsIotDataClient = awsIotDeviceClients.get(deviceId);
        if (awsIotDataClient == null) {
            DebugLogger.d("PerformanceTest", "Create AWSIotDataClient: " + deviceId + ", Start time: " + System.currentTimeMillis());
            DeviceAwsCredentialsProvider provider = getDeviceAwsIotProvider(deviceId);
            awsIotDataClient = new AWSIotDeviceClient(awsAuthOperate, deviceId, accountOperate.getCachedAccount() == null ? null : accountOperate.getCachedAccount().getId(), provider);
            // Only a client whose init() returns true is cached. A failed client is still returned
            // to the caller, but it is not stored, so the next call builds a fresh one.
            if (awsIotDataClient.init()) {
                awsIotDeviceClients.put(deviceId, awsIotDataClient);
                DebugLogger.d(TAG, "Create AWSIotDataClient iotDataClient:" + awsIotDataClient);
            } else {
                DebugLogger.e(TAG, "Create AWSIotDataClient failed");
            }
            DebugLogger.d("PerformanceTest", "Create AWSIotDataClient: " + deviceId + ", End time: " + System.currentTimeMillis());
        } else {
            Log.d(TAG, "AWSIotDataClient existed awsIotDataClient:" + awsIotDataClient);
        }
        return awsIotDataClient;
    }

    /**
     * Forgets the device: removes its S3 client and its WebRTC and stream providers, and
     * disconnects and removes its IoT client. The containsKey checks make repeat calls or unknown
     * ids harmless.
     */
    public void deleteDevice(String deviceId) {
        if (deviceS3Clients != null && deviceS3Clients.containsKey(deviceId)) {
            deviceS3Clients.remove(deviceId);
        }
        if (deviceAwsWebrtcCredentialsProviders != null && deviceAwsWebrtcCredentialsProviders.containsKey(deviceId)) {
            deviceAwsWebrtcCredentialsProviders.remove(deviceId);
        }
        if (deviceAwsStreamCredentialsProviders != null && deviceAwsStreamCredentialsProviders.containsKey(deviceId)) {
            deviceAwsStreamCredentialsProviders.remove(deviceId);
        }
        if (awsIotDeviceClients != null && awsIotDeviceClients.containsKey(deviceId)) {
            AWSIotDeviceClient amazonMqttClient = awsIotDeviceClients.get(deviceId);
            if(amazonMqttClient != null){
                amazonMqttClient.disconnect();
            }
            awsIotDeviceClients.remove(deviceId);
        }
    }

    /**
     * Disconnects but leaves the client in the map, so a later getAWSIotDeviceClient for the same
     * id returns this same disconnected object rather than building a new one.
     */
    public void disconnectMqttClient(String deviceId) {
        if (awsIotDeviceClients != null && awsIotDeviceClients.containsKey(deviceId)) {
            AWSIotDeviceClient amazonMqttClient = awsIotDeviceClients.get(deviceId);
            if(amazonMqttClient != null){
                amazonMqttClient.disconnect();
            }
        }
    }

    /**
     * Opens the S3 object named by the URI as a stream. It returns null when the URI does not
     * parse, when its type is neither USER nor DEVICE, or when no bucket or client is found. The
     * caller should close the stream, because the SDK's object content keeps the HTTP connection
     * open until it is closed.
     */
    public InputStream getInputStream(String uri) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        S3Info s3Info = S3UriUtil.getS3InfoOfUri(uri);
        if (s3Info == null) {
            return null;
        } else {
            Log.d(TAG, "getInputStream S3Type:" + s3Info.getS3Type().name());
            AmazonS3Client amazonS3Client = null;
            String bucketName = null;
            // USER targets use the signed-in user's client and bucket; DEVICE targets take the
            // device id parsed from the URI, so one URI carries everything needed to pick the
            // right credentials.
            if (s3Info.getS3Type() == S3FileType.USER) {
                amazonS3Client = getUserS3Client();
                bucketName = awsPathManeger.getUserBucket();
            } else if (s3Info.getS3Type() == S3FileType.DEVICE) {
                Log.d(TAG, "getInputStream id:" + s3Info.id);
                amazonS3Client = getDeviceS3Client(s3Info.id);
                bucketName = awsPathManeger.getDeviceBucket(s3Info.id);
            }
            if (!TextUtils.isEmpty(bucketName) && amazonS3Client != null) {
                Log.d(TAG, "getInputStream key:" + s3Info.key);
                S3Object s3Object = amazonS3Client.getObject(new GetObjectRequest(bucketName, s3Info.key));
                if (s3Object != null) {
                    return s3Object.getObjectContent();
                }
            }
            return null;
        }
    }

    /**
     * Same target resolution as getInputStream, but the whole object is read into memory through
     * S3DownloadUtil. It returns null for the same unresolved cases.
     */
    public ByteArrayOutputStream downloadFile(String uri) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        S3Info s3Info = S3UriUtil.getS3InfoOfUri(uri);
        if (s3Info == null) {
            return null;
        } else {
            Log.d(TAG, "getInputStream S3Type:" + s3Info.getS3Type().name());
            AmazonS3Client amazonS3Client = null;
            String bucketName = null;
            if (s3Info.getS3Type() == S3FileType.USER) {
                amazonS3Client = getUserS3Client();
                bucketName = awsPathManeger.getUserBucket();
            } else if (s3Info.getS3Type() == S3FileType.DEVICE) {
                Log.d(TAG, "getInputStream id:" + s3Info.id);
                amazonS3Client = getDeviceS3Client(s3Info.id);
                bucketName = awsPathManeger.getDeviceBucket(s3Info.id);
            }
            if (!TextUtils.isEmpty(bucketName) && amazonS3Client != null) {
                S3DownloadUtil s3DownloadUtil = new S3DownloadUtil(amazonS3Client);
                return s3DownloadUtil.downloadFile(bucketName, s3Info.key);
            }
            return null;
        }
    }

    /**
     * Downloads to a file with progress reported to the listener. Unlike the two methods above, it
     * throws IOException instead of returning null when the URI does not parse or no bucket or
     * client is found.
     */
    public void download(Context context, File file, String uri, DownloadListener listener) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        S3Info s3Info = S3UriUtil.getS3InfoOfUri(uri);
        if (s3Info == null) {
            throw new IOException("download s3Info is null");
        } else {
            Log.d(TAG, "getInputStream S3Type:" + s3Info.getS3Type().name());
            AmazonS3Client amazonS3Client = null;
            String bucketName = null;
            if (s3Info.getS3Type() == S3FileType.USER) {
                amazonS3Client = getUserS3Client();
                bucketName = awsPathManeger.getUserBucket();
            } else if (s3Info.getS3Type() == S3FileType.DEVICE) {
                Log.d(TAG, "getInputStream id:" + s3Info.id);
                amazonS3Client = getDeviceS3Client(s3Info.id);
                bucketName = awsPathManeger.getDeviceBucket(s3Info.id);
            }
            if (TextUtils.isEmpty(bucketName) || amazonS3Client == null) {
                throw new IOException("download bucketName or client is null");
            }
            S3DownloadUtil s3DownloadUtil = new S3DownloadUtil(amazonS3Client);
            s3DownloadUtil.downloadFile(context, bucketName, s3Info.key, file, listener);
        }
    }

    public AwsPathManeger getAwsPathManeger() {
        return awsPathManeger;
    }

    /**
     * Reads only the last-modified time of a user object. The object is fetched and then closed
     * right after its metadata is taken, and any S3 error is passed on to the caller.
     */
    public S3FileInfo getUserS3FileInfo(String key) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        AmazonS3Client s3Client = getUserS3Client();
        String userBucket = awsPathManeger.getUserBucket();
        if (s3Client == null || userBucket == null) {
            throw new IOException("s3Client is null");
        }
        S3Object s3Object = s3Client.getObject(userBucket, key);
        ObjectMetadata objectMetadata = s3Object.getObjectMetadata();
        s3Object.close();
        // getTime gives epoch milliseconds, and these become the S3FileInfo timestamp.
        long time = objectMetadata.getLastModified().getTime();
        S3FileInfo s3FileInfo = new S3FileInfo(userBucket, key, time);
        return s3FileInfo;
    }

    /**
     * Device version of getUserS3FileInfo. Missing init, client or bucket still throw, but errors
     * from the fetch itself are logged and turn into a null result.
     */
    public S3FileInfo getDeviceS3FileInfo(String key, String deviceId) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        AmazonS3Client s3Client = getDeviceS3Client(deviceId);
        String deviceBucket = awsPathManeger.getDeviceBucket(deviceId);
        if (s3Client == null || deviceBucket == null) {
            throw new IOException("s3Client is null");
        }
        S3FileInfo s3FileInfo = null;
        Log.d(TAG, "getDeviceS3FileInfo key:" + key + " deviceId:" + deviceId);
        try {
            S3Object s3Object = s3Client.getObject(deviceBucket, key);
            ObjectMetadata objectMetadata = s3Object.getObjectMetadata();
            s3Object.close();
            long time = objectMetadata.getLastModified().getTime();
            s3FileInfo = new S3FileInfo(deviceBucket, key, time);
        } catch (Exception e) {
            Log.d(TAG, "getDeviceS3FileInfo Exception e:" + e.getMessage());
        }
        return s3FileInfo;
    }

    /**
     * Reports, for each of days dates obtained as DateUtil.getBeforeDate(startDay, i) with i from
     * 0 to days-1, whether the device has a day folder in S3. days must be at least 1. The result
     * map is keyed by those Date objects.
     */
    public HashMap<Date, Boolean> getDaysInfo(String deviceId, Date startDay, int days) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        if(days < 1){
            throw new IOException("days must be greater than 1");
        }
        AmazonS3Client s3Client = getDeviceS3Client(deviceId);
        String deviceBucket = awsPathManeger.getDeviceBucket(deviceId);
        if (s3Client == null || deviceBucket == null) {
            throw new IOException("s3Client is null");
        }
        HashMap<Date, Boolean> daysInfoHashMap = new HashMap<>();
        // Holds each month's listing keyed by its month string, so a range within one month costs
        // one S3 list call, and a range that crosses into a second month costs two.
        HashMap<String, List<String>> cacheMonth = new HashMap<>();
        for (int i = 0; i < days; i++) {
            Date date = DateUtil.getBeforeDate(startDay, i);
            String monthKey = getMonthString(date);
            Log.d(TAG, "monthKey:" + monthKey);
            List<String> commonPrefixes = cacheMonth.get(monthKey);
            // A null listing is not stored, so the next date in the same month asks S3 again.
            if(commonPrefixes == null){
                commonPrefixes = getMonthDaysInfo(date,s3Client,deviceBucket,deviceId);
                if(commonPrefixes != null){
                    cacheMonth.put(monthKey,commonPrefixes);
                }
            }
            // With no listing for the month, the day is reported as having no folder.
            if(commonPrefixes == null){
                daysInfoHashMap.put(date,false);
                continue;
            }
            boolean existDay = dayExist(commonPrefixes,date,deviceId);
            if(existDay){
                daysInfoHashMap.put(date,true);
            }else {
                daysInfoHashMap.put(date,false);
            }
        }
        return daysInfoHashMap;
    }

    /**
     * Compares exact strings: the device files root plus getDayString(date), for example root +
     * "/YYYY/03/07/", must equal one of the month's common prefixes, trailing slash included.
     */
    private boolean dayExist(List<String> commonPrefixes,Date date,String deviceId){
        String prefix = awsPathManeger.getDeviceS3Info(deviceId).getFiles() + getDayString(date);
        for(String prefixTemp:commonPrefixes){
            if(prefixTemp.equals(prefix)){
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the month folder (files root plus getMonthString) with "/" as delimiter, so S3 rolls
     * keys up into common prefixes one level down. These are the day folders in the same form
     * dayExist builds. Only the first response page is read, and no continuation token is sent.
     */
    private List<String> getMonthDaysInfo(Date date, AmazonS3Client s3Client, String bucketName, String deviceId) {
        String prefix = awsPathManeger.getDeviceS3Info(deviceId).getFiles() + getMonthString(date);
        Log.d(TAG, "getMonthDaysInfo bucketName:" + bucketName);
        Log.d(TAG, "getMonthDaysInfo deviceId:" + deviceId + " prefix:" + prefix + " delimiter:" + "/");
        ListObjectsV2Request listObjectsV2Request = new ListObjectsV2Request();
        //要列举的桶名称
        listObjectsV2Request.setBucketName(bucketName);
        //前缀
        listObjectsV2Request.setPrefix(prefix);
        //分割标志
        listObjectsV2Request.setDelimiter("/");

        ListObjectsV2Result listObjectsV2Result = s3Client.listObjectsV2(listObjectsV2Request);

        // day folders of the month
        List<String> commonPrefixes = listObjectsV2Result.getCommonPrefixes();
        printValue(commonPrefixes);
        return commonPrefixes;
    }

    /**
     * Logs each prefix; a null or empty list is logged as one line.
     */
    private void printValue(List<String> list){
        if(list == null || list.size() == 0){
            Log.d(TAG, "list is null");
            return;
        }
        for(String temp:list){
            Log.d(TAG, temp);
        }
    }

    /**
     * Paging state for test: continuationToken keeps the next-page token from the previous call,
     * so repeated calls walk the day listing one page at a time.
     */
    private String continuationToken = null;
    private String startAfter = null;

    /**
     * Lists one page of at most 10 entries under the day folder, logs the response fields and
     * summary keys, and saves the next continuation token. When the listing is finished, the saved
     * token becomes null, so the following call starts again from the first page.
     */
    public void test(String deviceId, Date date) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        AmazonS3Client s3Client = getDeviceS3Client(deviceId);
        String bucketName = awsPathManeger.getDeviceBucket(deviceId);
        if (s3Client == null || bucketName == null) {
            throw new IOException("s3Client is null");
        }
        String prefix = awsPathManeger.getDeviceS3Info(deviceId).getFiles() + getDayString(date);
        ListObjectsV2Request listObjectsV2Request = new ListObjectsV2Request();
        //要列举的桶名称
        listObjectsV2Request.setBucketName(bucketName);
        //前缀
        listObjectsV2Request.setPrefix(prefix);
        //分割标志
        listObjectsV2Request.setDelimiter("/");
        listObjectsV2Request.setMaxKeys(10);
        if(continuationToken != null){
            listObjectsV2Request.setContinuationToken(continuationToken);
        }
        if(startAfter != null){
            listObjectsV2Request.setStartAfter(startAfter);
        }

        Log.d(TAG, "listObjectsV2 listObjectsV2Request:" + JSON.toJSONString(listObjectsV2Request));
        ListObjectsV2Result listObjectsV2Result = s3Client.listObjectsV2(listObjectsV2Request);
        Log.d(TAG, "listObjectsV2 objectsV2Result:" + JSON.toJSONString(listObjectsV2Result));
        List<S3ObjectSummary> s3ObjectSummaries = listObjectsV2Result.getObjectSummaries();
        // 通用前缀
        List<String> commonPrefixes = listObjectsV2Result.getCommonPrefixes();
        Log.d(TAG, "listObjectsV2 commonPrefixes:" + commonPrefixes);
        // The number of keys included in the response.
        Log.d(TAG, "listObjectsV2 getKeyCount:" + listObjectsV2Result.getKeyCount());
        Log.d(TAG, "listObjectsV2 getEncodingType:" + listObjectsV2Result.getEncodingType());
        Log.d(TAG, "listObjectsV2 getStartAfter:" + listObjectsV2Result.getStartAfter());
        Log.d(TAG, "listObjectsV2 getMaxKeys:" + listObjectsV2Result.getMaxKeys());
        Log.d(TAG, "listObjectsV2 getEncodingType:" + listObjectsV2Result.getEncodingType());
        Log.d(TAG, "listObjectsV2 getNextContinuationToken:" + listObjectsV2Result.getNextContinuationToken());
        Log.d(TAG, "listObjectsV2 getContinuationToken:" + listObjectsV2Result.getContinuationToken());
        Log.d(TAG, "listObjectsV2 isTruncated:" + listObjectsV2Result.isTruncated());
        if (s3ObjectSummaries != null && s3ObjectSummaries.size() > 0) {
            for (S3ObjectSummary s3ObjectSummary : s3ObjectSummaries) {
                Log.d(TAG, "listObjectsV2 summary key:" + s3ObjectSummary.getKey());
            }
        } else {
            Log.d(TAG, "listObjectsV2 s3ObjectSummaries is null");
        }
        // token for the next page on a subsequent call
        continuationToken = listObjectsV2Result.getNextContinuationToken();
    }

    /**
     * Builds "/year/month/day/" from the Calendar in the default time zone. Calendar.MONTH counts
     * from 0, hence the +1, and %02d pads single digits, so month index 2 and day 7 give
     * ".../03/07/". Four-digit years pass through unchanged.
     */
    private String getDayString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String str = "/"
                + String.format(Locale.US, "%02d", year)
                + "/"
                + String.format(Locale.US, "%02d", month + 1)
                + "/"
                + String.format(Locale.US, "%02d", day)
                + "/";
        return str;
    }

    /**
     * Builds "/year/month/" the same way, for example month index 11 gives ".../12/". It is used
     * both as the S3 prefix of a month and as the cache key in getDaysInfo.
     */
    private String getMonthString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String str = "/"
                + String.format(Locale.US, "%02d", year)
                + "/"
                + String.format(Locale.US, "%02d", month + 1)
                + "/";
        return str;
    }

    /**
     * Finds the video that goes with a thumbnail key. It takes the text before the first dot, then
     * walks the summaries in listing order and returns the first key equal to that base plus
     * ".MOV", ".mov", ".MP4" or ".mp4". For example "d/clip.jpg" matches "d/clip.mp4". A dot
     * earlier in the path cuts the base there. It returns null when there are no summaries or no
     * match.
     */
    private String getVideoKey(List<S3ObjectSummary> s3ObjectSummaries, String key) {
        String videoKey = null;
        if (s3ObjectSummaries != null && s3ObjectSummaries.size() != 0) {
            String prefixInThumbName = key.split("\\.")[0];
            for (S3ObjectSummary s3ObjectSummary : s3ObjectSummaries) {
                String summaryKey = s3ObjectSummary.getKey();
                if ((prefixInThumbName + "." + "MOV").equals(summaryKey)) {
                    videoKey = prefixInThumbName + "." + "MOV";
                    break;
                } else if ((prefixInThumbName + "." + "mov").equals(summaryKey)) {
                    videoKey = prefixInThumbName + "." + "mov";
                    break;
                } else if ((prefixInThumbName + "." + "MP4").equals(summaryKey)) {
                    videoKey = prefixInThumbName + "." + "MP4";
                    break;
                } else if ((prefixInThumbName + "." + "mp4").equals(summaryKey)) {
                    videoKey = prefixInThumbName + "." + "mp4";
                    break;
                } else {
                    continue;
                }
            }
            Log.d(TAG, "summary videoKey:" + videoKey);
            return videoKey;
        }
        return videoKey;
    }

    private boolean fileExistInDate(String deviceId, Date date) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        AmazonS3Client s3Client = getDeviceS3Client(deviceId);
        String bucketName = awsPathManeger.getDeviceBucket(deviceId);
        if (s3Client == null || bucketName == null) {
            throw new IOException("s3Client is null");
        }
        String prefix = awsPathManeger.getDeviceS3Info(deviceId).getFiles() + getDayString(date);
        String parent = prefix.substring(0, prefix.length() - 1);
        fileExist(s3Client, bucketName, parent);
        return fileExist(s3Client, bucketName, prefix);
    }

    /**
     * Asks S3 whether the key exists. Any exception is logged and reported as false, so a network
     * error looks the same as a missing object to the callers.
     */
    private boolean fileExist(AmazonS3Client s3Client, String bucketName, String key) {
        boolean exist = false;
        try {
            exist = s3Client.doesObjectExist(bucketName, key);
        } catch (Exception e) {
            Log.d(TAG, "doesObjectExist Exception:" + e.getMessage());
        }
        Log.d(TAG, "fileExist exist:" + exist + " bucketName:" + bucketName + " key:" + key);
        return exist;
    }

    private VideoFileInfo getVideoFileInfo(ObjectMetadata objectMetadata, String thumbKey, String deviceId) {
        VideoFileInfo videoFileInfo = null;
        if (objectMetadata != null) {
            Date date = objectMetadata.getLastModified();
            long size = objectMetadata.getContentLength();
            String thumbUri = S3UriUtil.getS3Uri(S3FileType.DEVICE, thumbKey, deviceId);
            String videoKey = thumbKey.split("\\.")[0] + "." + "MOV";
            String videoUri = S3UriUtil.getS3Uri(S3FileType.DEVICE, videoKey, deviceId);
            String[] strings = videoKey.split("/");
            String name = strings[strings.length - 1];


            String prefix = "x-amz-meta-";
            String durationKey = "duration";
            String videoSizeKey = "videosize";
            String monitorKey = "monitor";
            String durationRaw = (String) objectMetadata.getRawMetadataValue(prefix + durationKey);
            String videoSizeRaw = (String) objectMetadata.getRawMetadataValue(prefix + videoSizeKey);
            String monitorRaw = (String) objectMetadata.getRawMetadataValue(prefix + monitorKey);
            Log.d(TAG, "durationRaw:" + durationRaw);
            Log.d(TAG, "videoSizeRaw:" + videoSizeRaw);
            Log.d(TAG, "monitorRaw:" + monitorRaw);

            String durationString = objectMetadata.getUserMetaDataOf(durationKey);
            String videoSizeString = objectMetadata.getUserMetaDataOf(videoSizeKey);
            String monitorString = objectMetadata.getUserMetaDataOf(monitorKey);
            Log.d(TAG, "lastModified:" + date);
            Log.d(TAG, "size:" + size);
            Log.d(TAG, "name:" + name);
            Log.d(TAG, "name:" + name);
            Log.d(TAG, "duration:" + durationString);
            Log.d(TAG, "videoSize:" + videoSizeString);
            Log.d(TAG, "monitor:" + monitorString);

            videoFileInfo = new VideoFileInfo(name, durationString == null ? 0 : Integer.valueOf(durationString), thumbUri, videoUri, date);
            videoFileInfo.setMonitor(monitorString == null ? 0 : Integer.valueOf(monitorString));
            videoFileInfo.setVideoSize(videoSizeString == null ? 0 : Integer.valueOf(videoSizeString));
            videoFileInfo.setThumbSize((int) size);
            videoFileInfo.setVideoKey(videoKey);
        } else {
            Log.d(TAG, "getVideoFileInfo metadata is null");
        }
        return videoFileInfo;
    }

    /**
     * Runs on a network thread for one thumbnail. It fetches the thumbnail object, keeps its
     * metadata and closes it, then builds a VideoFileInfo with the thumbnail's date and listed
     * size, DEVICE URIs for both keys, and the video file name.
     */
    private VideoFileInfo getVideoFileInfo(AmazonS3Client s3Client, String bucketName, String deviceId, S3ObjectSummary summary, String videoKey) {
        VideoFileInfo videoFileInfo = null;
        try {
            String thumbKey = summary.getKey();
            long t1 = System.currentTimeMillis();
            S3Object s3Object = s3Client.getObject(bucketName, thumbKey);
            long t2 = System.currentTimeMillis();
            Log.d(TAG, "getObject time:" + (t2 - t1));
            if (s3Object != null) {
                ObjectMetadata objectMetadata = s3Object.getObjectMetadata();
                s3Object.close();
                Date date = objectMetadata.getLastModified();
                long size = summary.getSize();
                String thumbUri = S3UriUtil.getS3Uri(S3FileType.DEVICE, thumbKey, deviceId);
                String videoUri = S3UriUtil.getS3Uri(S3FileType.DEVICE, videoKey, deviceId);
                // The name is the last path segment of the video key, for example "a/b/clip.MOV"
                // gives "clip.MOV".
                String[] strings = videoKey.split("/");
                String name = strings[strings.length - 1];


                String durationString = objectMetadata.getUserMetaDataOf("duration");
                String videoSizeString = objectMetadata.getUserMetaDataOf("videosize");
                String monitorString = objectMetadata.getUserMetaDataOf("monitor");
                Log.d(TAG, "name:" + name);
                Log.d(TAG, "duration:" + durationString);
                Log.d(TAG, "videoSize:" + videoSizeString);
                Log.d(TAG, "monitor:" + monitorString);

                // The duration, videosize and monitor user-metadata values are parsed as integers,
                // with 0 used when a value is absent. A non-numeric value throws
                // NumberFormatException, which the catch below turns into a null result, so that
                // thumbnail is left out of the list.
                videoFileInfo = new VideoFileInfo(name, durationString == null ? 0 : Integer.valueOf(durationString), thumbUri, videoUri, date);
                videoFileInfo.setMonitor(monitorString == null ? 0 : Integer.valueOf(monitorString));
                videoFileInfo.setVideoSize(videoSizeString == null ? 0 : Integer.valueOf(videoSizeString));
                videoFileInfo.setThumbSize((int) size);
                videoFileInfo.setVideoKey(videoKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getObject Exception e:" + e.getMessage());
        }
        return videoFileInfo;
    }

    // last listed key per day prefix, used to page through getVideoList
    HashMap<String, String> startAfterMap = new HashMap<>();

    /**
     * Convenience form that always starts from the first page of the day.
     */
    public List<VideoFileInfo> getVideoList(Context context, String deviceId, Date date) throws IOException {
        return getVideoList(context, deviceId, date, true);
    }

    /**
     * Uses pages of 500 and IPC mode, where only jpg thumbnails are taken as entries.
     */
    public List<VideoFileInfo> getVideoList(Context context, String deviceId, Date date, boolean isFirst) throws IOException {
        return getVideoList(context, deviceId, date, 500, isFirst, true);
    }

    /**
     * Returns one page of the device's videos for a date. With isFirst the stored start-after
     * marker for the day is cleared; otherwise listing resumes after the last key the previous
     * call saw for that same day prefix. maxKeys above 500 throws, and 0 or less becomes 500, so
     * maxKeys 50 requests 100 keys.
     */
    public List<VideoFileInfo> getVideoList(Context context, String deviceId, Date date, int maxKeys, boolean isFirst, boolean isIPC) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        if (maxKeys > 500) {
            throw new IOException("maxLength cannot be greater than 500");
        }
        if (maxKeys <= 0) {
            maxKeys = 500;
        }
        AmazonS3Client s3Client = getDeviceS3Client(deviceId);
        String bucketName = awsPathManeger.getDeviceBucket(deviceId);
        if (s3Client == null || bucketName == null) {
            throw new IOException("s3Client is null");
        }
        String prefix = awsPathManeger.getDeviceS3Info(deviceId).getFiles() + getDayString(date);
        if (isFirst) {
            startAfterMap.remove(prefix);
        }
        Log.d(TAG, "getVideoList isFirst:" + isFirst);
        Log.d(TAG, "getVideoList bucketName:" + bucketName);
        Log.d(TAG, "getVideoList deviceId:" + deviceId + " prefix:" + prefix);
        ListObjectsV2Request listObjectsV2Request = new ListObjectsV2Request();
        //要列举的桶名称
        listObjectsV2Request.setBucketName(bucketName);
        //前缀
        listObjectsV2Request.setPrefix(prefix);
        //分割标志
        listObjectsV2Request.setDelimiter("/");
        // thumbnails and videos are listed together, so twice the wanted count
        listObjectsV2Request.setMaxKeys(maxKeys * 2);
        // This local startAfter hides the field of the same name; paging here uses only
        // startAfterMap.
        String startAfter = startAfterMap.get(prefix);
        if (startAfter != null && startAfter.length() > 0) {
            listObjectsV2Request.setStartAfter(startAfter);
        }
        long t3 = System.currentTimeMillis();
        ListObjectsV2Result listObjectsV2Result = s3Client.listObjectsV2(listObjectsV2Request);
        Log.d(TAG, "listObjectsV2 result:" + listObjectsV2Result);
        List<S3ObjectSummary> s3ObjectSummaries = listObjectsV2Result.getObjectSummaries();
        long t4 = System.currentTimeMillis();
        Log.d(TAG, "listObjectsV2 time:" + (t4 - t3));
        final String bucket = bucketName;
        final String Id = deviceId;
        List<VideoFileInfo> videoFileInfos = new LinkedList<>();
        List<Future<VideoFileInfo>> futures = new LinkedList<>();

        if (s3ObjectSummaries != null && s3ObjectSummaries.size() > 0) {
            for (final S3ObjectSummary s3ObjectSummary : s3ObjectSummaries) {
                String key = s3ObjectSummary.getKey();
                Log.d(TAG, "summary key:" + key);
                // In IPC mode, keys that are not .jpg or .JPG are skipped. With isIPC false every
                // key is tried, including the video keys themselves, which then pair with a video
                // of the same base.
                if (!key.endsWith(".jpg") && !key.endsWith(".JPG") && isIPC) {
                    continue;
                }
                // The pairing looks only at the current page, so a thumbnail whose video falls
                // onto the next page gets no entry in this call.
                final String videoKey = getVideoKey(s3ObjectSummaries, key);
                if (videoKey != null && videoKey.length() > 0) {
                    // Cached entries are added at once, and fetched ones are appended only after
                    // all futures finish. The result therefore lists cache hits first, not in S3
                    // key order.
                    VideoFileInfo videoFileInfo = getCache(context, videoKey);
                    Log.d(TAG, "cache :" + videoFileInfo);
                    if (videoFileInfo != null) {
                        videoFileInfos.add(videoFileInfo);
                    } else {
                        // Each cache miss becomes a metadata fetch on the network thread pool, so
                        // the per-thumbnail getObject calls run at the same time instead of one
                        // after another.
                        Future<VideoFileInfo> videoFileInfoFuture = ThreadPoolUtil.getInstance().executorNetThread(new Callable<VideoFileInfo>() {
                            @Override
                            public VideoFileInfo call() throws Exception {
                                return getVideoFileInfo(s3Client, bucket, Id, s3ObjectSummary, videoKey);
                            }
                        });
                        futures.add(videoFileInfoFuture);
                    }
                }
            }
            // The last key of the page, whether thumbnail or video, becomes the resume point for
            // the next call with this prefix. An empty page leaves the previous marker in place.
            S3ObjectSummary s3ObjectSummary = s3ObjectSummaries.get(s3ObjectSummaries.size() - 1);
            String key = s3ObjectSummary.getKey();
            Log.d(TAG, "getVideoList startAfter:" + key);
            if (key != null && key.length() > 0) {
                startAfterMap.put(prefix, key);
            }
        } else {
            Log.d(TAG, "s3ObjectSummaries is null");
        }
        Log.d(TAG, "多任务创建完成");
        try {
            // Futures are awaited in submission order. An exception from any get stops the
            // collection, and the entries gathered so far are returned. Null results are skipped,
            // and every non-null result is stored in the cache under its video key.
            for (Future<VideoFileInfo> future : futures) {
                VideoFileInfo videoFileInfo = future.get();
                if (videoFileInfo != null) {
                    putCache(context, videoFileInfo);
                    videoFileInfos.add(videoFileInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "get  Future Exception:" + e.getMessage());
        }
        Log.d(TAG, "多任务执行完成");
        return videoFileInfos;
    }

    /**
     * Counts the .jpg and .JPG keys on the day's first listing page that have a matching video. No
     * page size or start-after marker is set, so it does not share getVideoList's paging.
     */
    @Deprecated
    public int getVideoCount(String deviceId, Date date) throws IOException {
        int count = 0;
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        AmazonS3Client s3Client = getDeviceS3Client(deviceId);
        String bucketName = awsPathManeger.getDeviceBucket(deviceId);
        if (s3Client == null || bucketName == null) {
            throw new IOException("s3Client is null");
        }
        String prefix = awsPathManeger.getDeviceS3Info(deviceId).getFiles() + getDayString(date);
        Log.d(TAG, "getVideoList deviceId:" + deviceId + " prefix:" + prefix);
        ListObjectsV2Request listObjectsV2Request = new ListObjectsV2Request();
        //要列举的桶名称
        listObjectsV2Request.setBucketName(bucketName);
        //前缀
        listObjectsV2Request.setPrefix(prefix);
        //分割标志
        listObjectsV2Request.setDelimiter("/");
        ListObjectsV2Result listObjectsV2Result = s3Client.listObjectsV2(listObjectsV2Request);

        List<S3ObjectSummary> s3ObjectSummaries = listObjectsV2Result.getObjectSummaries();
        List<S3ObjectSummary> fileKeys = new LinkedList<>();
        if (s3ObjectSummaries != null && s3ObjectSummaries.size() > 0) {
            for (final S3ObjectSummary s3ObjectSummary : s3ObjectSummaries) {
                Log.d(TAG, "summary key:" + s3ObjectSummary.getKey());
                String key = s3ObjectSummary.getKey();
                fileExist(s3Client, bucketName, key);
                if (!key.endsWith(".jpg") && !key.endsWith(".JPG")) {
                    continue;
                }
                String videoKey = getVideoKey(s3ObjectSummaries, key);
                if (videoKey != null && videoKey.length() > 0) {
                    fileKeys.add(s3ObjectSummary);
                }
            }
        }
        count = fileKeys.size();
        Log.d(TAG, "getVideoCount :" + count);
        return count;
    }

    /**
     * Deletes the object named by the URI and returns 0. It returns -1 if a delete throws, and
     * throws IOException when the URI does not parse or no client or bucket is found.
     */
    public int deleteFile(String uri) throws IOException {
        if (init == false) {
            throw new IOException("AmazonAwsUtil uninitialized");
        }
        S3Info s3Info = S3UriUtil.getS3InfoOfUri(uri);
        if (s3Info == null) {
            throw new IOException("download s3Info is null");
        } else {
            Log.d(TAG, "getInputStream S3Type:" + s3Info.getS3Type().name());
            AmazonS3Client amazonS3Client = null;
            String bucketName = null;
            if (s3Info.getS3Type() == S3FileType.USER) {
                amazonS3Client = getUserS3Client();
                bucketName = awsPathManeger.getUserBucket();
            } else if (s3Info.getS3Type() == S3FileType.DEVICE) {
                Log.d(TAG, "getInputStream id:" + s3Info.id);
                amazonS3Client = getDeviceS3Client(s3Info.id);
                bucketName = awsPathManeger.getDeviceBucket(s3Info.id);
            }
            if (amazonS3Client == null || bucketName == null) {
                throw new IOException("s3Client is null");
            }
            Log.d(TAG, "deleteObject s3Info.key:" + s3Info.key);
            try {
                amazonS3Client.deleteObject(bucketName, s3Info.key);
                // Deleting a video also removes its thumbnails: the text before the first dot plus
                // ".jpg" and ".JPG", each removed only if it exists. For example "d/clip.mp4"
                // checks "d/clip.jpg" and "d/clip.JPG". Deleting a thumbnail leaves its video in
                // place.
                if (isVideoKey(s3Info.key)) {
                    String thumbKey = s3Info.key.split("\\.")[0] + ".jpg";
                    if (fileExist(amazonS3Client, bucketName, thumbKey)) {
                        Log.d(TAG, "deleteObject thumbKey:" + thumbKey);
                        amazonS3Client.deleteObject(bucketName, thumbKey);
                    }
                    String thumbKey2 = s3Info.key.split("\\.")[0] + ".JPG";
                    if (fileExist(amazonS3Client, bucketName, thumbKey2)) {
                        Log.d(TAG, "deleteObject thumbKey:" + thumbKey2);
                        amazonS3Client.deleteObject(bucketName, thumbKey2);
                    }
                }
                return 0;
            } catch (Exception e) {
                Log.d(TAG, "deleteObject Exception:" + e.getMessage());
                return -1;
            }
        }
    }

    /**
     * Checks the ending only in these four exact spellings, so a key ending in ".Mp4" is not
     * treated as a video.
     */
    private boolean isVideoKey(String key) {
        if (key == null) {
            return false;
        }
        if (key.endsWith(".MOV")
                || key.endsWith(".mov")
                || key.endsWith(".MP4")
                || key.endsWith(".mp4")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the entry under its video key, the same key getVideoList uses when it calls getCache.
     */
    private void putCache(Context context, VideoFileInfo fileInfo) {
        DoubleCache doubleCache = getDoubleCache(context);
        if (doubleCache != null) {
            doubleCache.put(fileInfo.getVideoKey(), fileInfo);
        }
    }

    /**
     * Returns null when no cache could be obtained, which getVideoList treats as a miss.
     */
    private VideoFileInfo getCache(Context context, String key) {
        DoubleCache doubleCache = getDoubleCache(context);
        if (doubleCache != null) {
            return doubleCache.get(key);
        }
        return null;
    }

    /**
     * Creates the cache once under a class-level lock, with the check repeated inside the lock so
     * two threads cannot both create one. Only the first Context passed is used, and later
     * contexts are ignored.
     */
    public DoubleCache getDoubleCache(Context context) {
        if (doubleCache == null) {
            synchronized (AmazonAwsUtil.class) {
                if (doubleCache == null) {
                    doubleCache = new DoubleCache(context);
                }
            }
        }
        return doubleCache;
    }
}
