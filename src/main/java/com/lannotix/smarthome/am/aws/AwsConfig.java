/*
 * Holds static AWS settings: Cognito pool ids, S3 and identity regions, MQTT QoS, the IoT policy
 * name and topic templates. getIdentityProviderName derives the Cognito provider host from
 * IDENTITY_POOL_REGION. The non-final fields can be reassigned at runtime, which changes what
 * later reads return.
 */
package com.lannotix.smarthome.am.aws;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.regions.Regions;

public class AwsConfig {
    public static String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
    public static String DEVICE_COGNITO_POOL_ID;
    public static final String CUSTOMER_SPECIFIC_ENDPOINT = "storage.s3.example";

    public static String getIdentityProviderName(){
        String identity = "cognito-identity.amazonaws.com";
        // China regions use a region-qualified host under amazonaws.com.cn; with
        // IDENTITY_POOL_REGION = CN_NORTH_1, getName() gives cn-north-1 and the result is
        // cognito-identity.cn-north-1.amazonaws.com.cn, while any other region keeps the global
        // host.
        if(IDENTITY_POOL_REGION.equals(Regions.CN_NORTH_1)||IDENTITY_POOL_REGION.equals(Regions.CN_NORTHWEST_1))
            identity = String.format("cognito-identity.%s.amazonaws.com.cn",IDENTITY_POOL_REGION.getName());
        return identity;
    }

    public static Regions S3_CLIENT_REGION = Regions.CN_NORTHWEST_1;
    public static Regions IDENTITY_POOL_REGION = Regions.CN_NORTH_1;// 认证服务区域
    /**
     * QoS 1 delivers each MQTT message at least once, so subscribers may see the same message more
     * than once.
     */
    public static final AWSIotMqttQos AWS_IOT_MQTT_QOS = AWSIotMqttQos.QOS1;


    /**
     * Topic templates that contain literal $1 and $2 markers; nothing in this class replaces them.
     */
    public static final String AWS_SHADOW_TOPICS_UPDATE_ACCEPTED = "$aws/things/$1/shadow/update/accepted";
    public static final String AWS_IOT_POLICY_NAME = "smarthome_device";// iot 政策名
    public static final String AWS_IOT_TOPICS_CONNECTED = "$aws/events/presence/connected/$1"; // 设备在线订阅
    public static final String AWS_IOT_TOPICS_DISCONNECTED = "$aws/events/presence/disconnected/$1"; // 设备离线订阅

    // tinyaiot相关topic
    public static final String PELNOTIX_IOT_THINGS_TOPICS_PREFIX = "tinyaiot/things/$1/$2/";
    /**
     * The things prefix ends with a slash and these suffixes start without one, so concatenating
     * them gives e.g. tinyaiot/things/$1/$2/commands/update.
     */
    public static final String PELNOTIX_IOT_THINGS_TOPICS_CMD = "commands/update"; // 发命令
    public static final String PELNOTIX_IOT_THINGS_TOPICS_EVENTS = "events/update"; // 发事件
    public static final String PELNOTIX_IOT_THINGS_TOPICS_RESPONSES = "responses/update"; // 响应结果

    /**
     * Same prefix-plus-suffix layout as the things topics, e.g.
     * tinyaiot/events/$1/$2/connected/update/rejected.
     */
    public static final String PELNOTIX_IOT_EVENTS_TOPICS_PREFIX = "tinyaiot/events/$1/$2/";
    public static final String PELNOTIX_IOT_EVENTS_TOPICS_CONNECTED = "connected/update"; // 订阅设备连接
    public static final String PELNOTIX_IOT_EVENTS_TOPICS_CONNECTED_REJECTED = "connected/update/rejected"; // 订阅设备连接
    public static final String PELNOTIX_IOT_EVENTS_TOPICS_DISCONNECTED = "disconnected/update"; // 订阅设备断开
    public static final String PELNOTIX_IOT_EVENTS_TOPICS_DISCONNECTED_ACCEPTED = "disconnected/update/accepted"; // 订阅设备断开

    public static final String PELNOTIX_IOT_EVENTS_TOPICS_SLAVE_CONNECTED = "tinyaiot/events/$1/slave/connected"; // 从设备连接
    public static final String PELNOTIX_IOT_EVENTS_TOPICS_SLAVE_DISCONNECTED = "tinyaiot/events/$1/slave/disconnected"; // 从设备断开

}
