/*
 * Lazily fetches and caches S3 storage details. The user's UserS3Info is built from
 * AwsAuthOperate's user storage info plus the avatar from AccountOperate, and each device uid gets
 * its own DeviceS3Info in a HashMap. The public getters all pass through the two synchronized
 * loaders, so a cached value is reused and a missing one triggers a fetch, with null returned when
 * the fetch fails. On the main Looper the fetch runs on a new thread that the caller joins, so the
 * call still waits for the result; on any other thread it runs inline.
 */
package com.lannotix.smarthome.am.aws;

import android.os.Looper;
import android.util.Log;

import com.lannotix.smarthome.am.AccountOperate;
import com.lannotix.smarthome.am.AwsAuthOperate;

import java.io.IOException;
import java.util.HashMap;

public class AwsPathManeger {

    private static final String TAG = AwsPathManeger.class.getSimpleName();

    /**
     * Keyed by device uid; entries are only added, never removed or refreshed, so once a device's
     * fetch succeeds it is not fetched again by this instance.
     */
    private HashMap<String, DeviceS3Info> deviceS3InfoHashMap = new HashMap<>();
    /**
     * Stays null until a user storage fetch returns non-null info.
     */
    private UserS3Info userS3Info;

    private AwsAuthOperate awsAuthOperate;
    private AccountOperate accountOperate;

    public AwsPathManeger(AwsAuthOperate awsAuthOperate, AccountOperate accountOperate) {
        this.awsAuthOperate = awsAuthOperate;
        this.accountOperate = accountOperate;
    }

    //user bucket path
    public synchronized UserS3Info getUserS3Info(){
        // A failed fetch leaves the field null, so the next call tries again.
        if(userS3Info==null) {
            if(Looper.myLooper() == Looper.getMainLooper()){
                // The worker assigns userS3Info directly; the join() below makes those writes
                // visible to this thread before the field is returned.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "子线程开始执行");
                        try {
                            StorageServiceInfo storageServiceInfo = awsAuthOperate.getUserStorageServiceInfo();
                            if(storageServiceInfo!=null){
                                userS3Info = new UserS3Info(storageServiceInfo.getBucketName(),storageServiceInfo.getPrefixPath(),"null","null");
                                userS3Info.setRegion(storageServiceInfo.getRegion());
                                userS3Info.setEndpoint(storageServiceInfo.getEndpoint());
                            }
                            // The avatar is fetched even when the storage info was null, but is
                            // stored only if a UserS3Info exists; if this call throws, the
                            // UserS3Info already built stays cached without a portrait and is not
                            // fetched again.
                            String avator = accountOperate.getAvator();
                            if(avator!=null && userS3Info!=null)
                                userS3Info.setPortrait(avator);// icon地址就好了
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                Log.d(TAG, "开启子线程");
                // Blocks the caller until the worker ends; an interrupt stops the wait early, and
                // the method may then return null while the worker keeps running.
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "子线程执行完成");
            }else{
                Log.d(TAG, "已经在子线程中");
                try {
                    StorageServiceInfo storageServiceInfo = awsAuthOperate.getUserStorageServiceInfo();
                    if(storageServiceInfo!=null){
                        userS3Info = new UserS3Info(storageServiceInfo.getBucketName(),storageServiceInfo.getPrefixPath(),"null","null");
                        userS3Info.setRegion(storageServiceInfo.getRegion());
                        userS3Info.setEndpoint(storageServiceInfo.getEndpoint());
                    }

                    String avator = accountOperate.getAvator();
                    if(avator!=null && userS3Info!=null)
                        userS3Info.setPortrait(avator);// icon地址就好了
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return userS3Info;
    }
    //获取用户bucket
    public String getUserBucket() {
        String userBucket = null;
        UserS3Info userS3Info = getUserS3Info();
        if(userS3Info != null){
            userBucket = userS3Info.getBucket();
        }
        return userBucket;
    }

    //获取陌生人图片
    public String getDeviceStrangerPath(String uid) {
        String strangePath = null;
        DeviceS3Info deviceS3Info = getDeviceS3Info(uid);
        if(deviceS3Info != null){
            strangePath = deviceS3Info.getFaces() + "/face.jpg";
        }
        return strangePath;
    }

    //获取设备bucket
    public String getDeviceBucket(String uid) {
        String deviceBucket = null;
        DeviceS3Info deviceS3Info = getDeviceS3Info(uid);
        if(deviceS3Info != null){
            deviceBucket = deviceS3Info.getBucket();
        }
        return deviceBucket;
    }

    public String getUserPortrait(){
        String userPortrait = null;
        UserS3Info userS3Info = getUserS3Info();
        if(userS3Info != null){
            userPortrait = userS3Info.getPortrait();
        }
        return userPortrait;
    }

    public String getDeviceCover(String uid) {
        String deviceCover = null;
        DeviceS3Info deviceS3Info = getDeviceS3Info(uid);
        if(deviceS3Info != null){
            deviceCover = deviceS3Info.getCover();
        }
        return deviceCover;
    }

    /**
     * Holding the object lock across the fetch makes concurrent callers, for any uid, wait and
     * then find the cached entry instead of fetching again.
     */
    public synchronized DeviceS3Info getDeviceS3Info(final String uid){
        // A missing entry and an earlier failed fetch look the same here, so a failure is retried
        // on the next call.
        if(deviceS3InfoHashMap.get(uid) == null) {
            if(Looper.myLooper() == Looper.getMainLooper()){
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "子线程开始执行");
                        try {
                            StorageServiceInfo storageServiceInfo = awsAuthOperate.getDeviceStorageServiceInfo(uid);
                            // Copies the storage fields into a new DeviceS3Info and caches it
                            // under uid only after every setter has run; an IOException skips the
                            // put.
                            DeviceS3Info deviceS3Info = new DeviceS3Info(storageServiceInfo.getBucketName(), storageServiceInfo.getPrefixPath());
                            deviceS3Info.setCover(storageServiceInfo.getCover());
                            deviceS3Info.setFiles(storageServiceInfo.getFiles());
                            deviceS3Info.setMessages(storageServiceInfo.getMessages());
                            deviceS3Info.setRegion(storageServiceInfo.getRegion());
                            deviceS3Info.setEndpoint(storageServiceInfo.getEndpoint());
                            deviceS3InfoHashMap.put(uid, deviceS3Info);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "getAwsDeviceS3FilePath e:" + e.getMessage());
                        }
                    }
                });
                thread.start();
                Log.d(TAG, "开启子线程");
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "子线程执行完成");
            }else{
                Log.d(TAG, "已经在子线程中");
                try {
                    StorageServiceInfo storageServiceInfo = awsAuthOperate.getDeviceStorageServiceInfo(uid);
                    DeviceS3Info deviceS3Info = new DeviceS3Info(storageServiceInfo.getBucketName(), storageServiceInfo.getPrefixPath());
                    deviceS3Info.setCover(storageServiceInfo.getCover());
                    deviceS3Info.setFiles(storageServiceInfo.getFiles());
                    deviceS3Info.setMessages(storageServiceInfo.getMessages());
                    deviceS3Info.setRegion(storageServiceInfo.getRegion());
                    deviceS3Info.setEndpoint(storageServiceInfo.getEndpoint());
                    deviceS3InfoHashMap.put(uid, deviceS3Info);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the fetch failed; each device getter above turns that into a null result.
        return deviceS3InfoHashMap.get(uid);
    }
}
