/*
 * Wraps the user-account REST endpoints (profile, avatar, messages, contacts, face records, push
 * client info and an OAuth2 authorization code) in blocking methods and RxJava observer methods.
 * Each request first reads a bearer token from TokenHelper and passes it as the Authorization
 * header to a Retrofit proxy of the private AccountService interface. The public blocking forms
 * execute the Call on the caller's thread and turn a non-success response that carries an error
 * body into an IOException holding that body text. The observer forms run the request on the io
 * scheduler and hand the raw Response to the observer on the Android main thread. Small nested
 * classes model request bodies and a few response bodies, and the only state shared between calls
 * is the last account fetched by getAccount.
 */
package com.lannotix.smarthome.am;

import com.lannotix.smarthome.am.entity.Account;
import com.lannotix.smarthome.am.entity.AuthorizationInfo;
import com.lannotix.smarthome.am.entity.Friend;
import com.lannotix.smarthome.am.entity.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

@SuppressWarnings("Duplicates")
public class AccountOperate {
    /**
     * Last account fetched through getAccount or its observer form. It stays null until one of
     * those runs, and a response without a body overwrites it with null. The observer form writes
     * it on the io thread, and getCachedAccount reads it.
     */
    private Account account = null;
    /**
     * Retrofit proxy of AccountService; every network call in the class goes through it.
     */
    private AccountService service;
    /**
     * Asked for the Authorization value before every request instead of storing it once, so the
     * next call picks up a changed token.
     */
    private TokenHelper tokenHelper;

    /**
     * Sent as the customerid header on account updates; null when the one-argument constructor is
     * used.
     */
    private String customerid;
    /**
     * Sent as client_id in the authorization-code request body; null when the one-argument
     * constructor is used.
     */
    private String client_id;
    /**
     * Value of response_type in the authorization-code request.
     */
    private static final String AUTHORIZATION_RESPONSE_TYPE_CODE = "code";
    /**
     * These five scope constants are joined into the scope string of the authorization-code
     * request, in the order getAddDeviceAuthorizationCode adds them.
     */
    private static final String AUTHORIZATION_SCOPE_GET_USER_INFO = "get_user_info";
    private static final String AUTHORIZATION_SCOPE_ADD_DEVICE = "add_device";
    private static final String AUTHORIZATION_SCOPE_UPDATE_PRIVATE_INFO = "update_private_info";
    private static final String AUTHORIZATION_SCOPE_GET_DEVICE_INFO = "get_device_info";
    private static final String AUTHORIZATION_SCOPE_UPDATE_DEVICE_INFO = "update_device_info";

    /**
     * Builds the service from the shared Retrofit instance that Api returns. customerid and
     * client_id stay null, so the account updates and the authorization-code request would send
     * null for them.
     */
    public AccountOperate(TokenHelper tokenHelper) {
        service = Api.getInstance().getRetrofit().create(AccountService.class);
        this.tokenHelper = tokenHelper;
    }

    /**
     * Full constructor. changeNickname, changePassword, changeOtherAccountInfo and
     * getAddDeviceAuthorizationCode read the customerid or client_id it stores.
     */
    public AccountOperate(@NonNull TokenHelper tokenHelper, @NonNull String customerid, @NonNull String client_id) {
        service = Api.getInstance().getRetrofit().create(AccountService.class);
        this.tokenHelper = tokenHelper;
        this.customerid = customerid;
        this.client_id = client_id;
    }

    /**
     * Fetches the signed-in user's account by calling the account endpoint with a null id, which
     * Retrofit leaves out of the query. It caches the result and returns it. A non-success
     * response with an error body throws IOException with that text. A non-success response
     * without one returns null from body() and clears the cache.
     */
    public Account getAccount() throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Account> response = service.signIn(authorization, null).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        account = response.body();
        return account;
    }

    /**
     * Same request as getAccount, but it returns the whole Response so the observer form can see
     * the status code. It caches body() whatever the status, so a failed call leaves the cache
     * null.
     */
    private Response<Account> getAccountResponse() throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Account> response = service.signIn(authorization, null).execute();
        account = response.body();
        return response;
    }

    /**
     * The request runs on the io scheduler inside Observable.create, so a token or network
     * exception reaches observer.onError instead of being thrown here. HTTP error statuses arrive
     * in onNext as a Response. The cache is written before onNext is delivered on the main thread.
     */
    public void getAccount(@NonNull Observer<Response<Account>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Account>> e) throws Exception {
                e.onNext(getAccountResponse());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Returns what the last getAccount call stored, with no network round trip; null before the
     * first fetch or after a failed one.
     */
    public Account getCachedAccount() {
        return account;
    }

    /**
     * Sends an UpdateAccount with only name set, together with the customerid header, and returns
     * the account from the response body. The cache is not refreshed, so getCachedAccount keeps
     * the old nickname until getAccount runs again.
     */
    public Account changeNickname(@NonNull String newName) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Account> response = service.update(authorization, customerid, new UpdateAccount(newName)).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Observer form of the nickname change. The token is read on the io thread inside subscribe,
     * so token failures also reach onError.
     */
    public void changeNickname(@NonNull final String newName, @NonNull Observer<Response<Account>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Account>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.update(authorization, customerid, new UpdateAccount(newName)).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Sends the old and new password in one UpdateAccount and returns the server's account; name
     * and info stay null in that body. An error body, if present, becomes the IOException message.
     */
    public Account changePassword(@NonNull String oldPassword, @NonNull String newPassword) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Account> response = service.update(authorization, customerid, new UpdateAccount(oldPassword, newPassword)).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Observer form. The Response is passed on for any HTTP status, so the observer must check
     * isSuccessful itself.
     */
    public void changePassword(@NonNull final String oldPassword, @NonNull final String newPassword, @NonNull Observer<Response<Account>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Account>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.update(authorization, customerid, new UpdateAccount(oldPassword, newPassword)).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Uses the no-argument UpdateAccount with only info set, so name and both password fields stay
     * null in the request body.
     */
    public Account changeOtherAccountInfo(@NonNull String info) throws IOException {
        UpdateAccount account = new UpdateAccount();
        account.setInfo(info);
        String authorization = tokenHelper.getBearerToken();
        Response<Account> response = service.update(authorization, customerid, account).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    public void changeOtherAccountInfo(@NonNull final String info, @NonNull Observer<Response<Account>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Account>> e) throws Exception {
                // A fresh UpdateAccount is built for each subscription; this local name shadows
                // the cached account field.
                UpdateAccount account = new UpdateAccount();
                account.setInfo(info);
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.update(authorization, customerid, account).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Reads another user's account by passing id as the id query on the same endpoint getAccount
     * uses. An empty id is rejected before any request, and the result is not cached.
     */
    public Account acquireAccountInfo(@NonNull String id) throws IOException {
        if (id.isEmpty())
            throw new IOException("Invalid arguments.");
        String authorization = tokenHelper.getBearerToken();
        Response<Account> response = service.signIn(authorization, id).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * The empty-id check runs on the caller's thread and throws directly; request failures instead
     * go to observer.onError.
     */
    public void acquireAccountInfo(@NonNull final String userId, @NonNull Observer<Response<Account>> observer) throws IOException {
        if (userId.isEmpty())
            throw new IOException("Invalid arguments.");
        Observable.create(new ObservableOnSubscribe<Response<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Account>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.signIn(authorization, userId).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Uploads a JPEG avatar of at most 60 * 1024 = 61440 bytes: a 61440-byte file passes, and a
     * 61441-byte file throws before any request. The body is built from the file with an explicit
     * Content-Length header. The method returns the URL from the Avator response, or null when the
     * body is empty.
     */
    public String setAvator(@NonNull File file) throws IOException {
        if (file.length() > 60 * 1024)
            throw new IOException("File size is limited to 60KBytes.");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        String authorization = tokenHelper.getBearerToken();
        Response<Avator> response = service.setAvator(authorization, file.length(), requestBody).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        Avator avator = response.body();
        return avator != null ? avator.url : null;
    }

    /**
     * The size check runs synchronously on the caller's thread. The RequestBody is built inside
     * subscribe, so the file is read on the io thread when the upload is sent.
     */
    public void setAvator(@NonNull final File file, @NonNull Observer<Response<Avator>> observer) throws IOException {
        if (file.length() > 60 * 1024)
            throw new IOException("File size is limited to 60KBytes.");
        Observable.create(new ObservableOnSubscribe<Response<Avator>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Avator>> e) throws Exception {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.setAvator(authorization, file.length(), requestBody).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Returns the current avatar URL, or null when the response has no body.
     */
    public String getAvator() throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Avator> response = service.getAvator(authorization).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        Avator avator = response.body();
        return avator != null ? avator.url : null;
    }

    /**
     * Observer form; the Call is both created and executed on the io thread.
     */
    public void getAvator(@NonNull final Observer<Response<Avator>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Avator>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Avator>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                Call<Avator> call = service.getAvator(authorization);
                e.onNext(call.execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Returns every message for the user, or null when a failed response has no error body.
     */
    public List<Message> getMessages() throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<List<Message>> response = service.getMessages(authorization).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Fetches one message by msgid. The status query is passed as null, so Retrofit leaves it off.
     * An empty id throws before any request.
     */
    public Message getMessage(@NonNull String msgId) throws IOException {
        if (msgId.isEmpty())
            throw new IOException("Invalid arguments.");
        String authorization = tokenHelper.getBearerToken();
        Response<Message> response = service.getMessage(authorization, msgId, null).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Observer form of getMessages; the Response arrives for any HTTP status.
     */
    public void getMessages(@NonNull Observer<Response<List<Message>>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<List<Message>>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<List<Message>>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.getMessages(authorization).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * The empty-id check throws on the caller's thread before the Observable is created.
     */
    public void getMessage(@NonNull final String msgId, @NonNull Observer<Response<Message>> observer) throws IOException {
        if (msgId.isEmpty())
            throw new IOException("Invalid arguments.");
        Observable.create(new ObservableOnSubscribe<Response<Message>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Message>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.getMessage(authorization, msgId, null).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Deletes up to 128 messages in one request, passing their ids in the msgid header as a
     * bracketed, quoted list. More than 128 ids throws before any request.
     */
    public void clearMessage(@NonNull String[] msgIds) throws IOException {
        if (msgIds.length > 128)
            throw new IOException("Invalid arguments.");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // Each id is written between double quotes and followed by a comma. For ids a and b the
        // builder holds ["a","b", then drops the trailing comma and appends ] to send ["a","b"].
        // An empty array sends [].
        for (String id : msgIds) {
            stringBuilder.append("\"");
            stringBuilder.append(id);
            stringBuilder.append("\",");
        }
        // drop the trailing comma, but keep "[" when there are no ids
        if (msgIds.length > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String ids = stringBuilder.append("]").toString();
        String authorization = tokenHelper.getBearerToken();
        Response<Void> response = service.clearMessage(authorization, ids).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    /**
     * Observer form. The 128-id check throws on the caller's thread, while the header string is
     * built and sent on the io thread.
     */
    public void clearMessage(@NonNull final String[] msgIds, @NonNull Observer<Response<Void>> observer) throws IOException {
        if (msgIds.length > 128)
            throw new IOException("Invalid arguments.");
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[");
                for (String id : msgIds) {
                    stringBuilder.append("\"");
                    stringBuilder.append(id);
                    stringBuilder.append("\",");
                }
                // drop the trailing comma, but keep "[" when there are no ids
                if (msgIds.length > 0)
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                String ids = stringBuilder.append("]").toString();
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.clearMessage(authorization, ids).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Sets one message's status by sending an UpdateMessage body of msgid and status. It returns
     * nothing and throws only when a failed response carries an error body.
     */
    public void updateMessage(@NonNull String msgId, @NonNull Api.UsersMessageStatus status) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Void> response = service.updateMessage(authorization, new UpdateMessage(msgId, status)).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    /**
     * Observer form; the UpdateMessage body is built inside subscribe on the io thread.
     */
    public void updateMessage(@NonNull final String msgId, @NonNull final Api.UsersMessageStatus status, @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.updateMessage(authorization, new UpdateMessage(msgId, status)).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Adds a contact. memoname may be null here and goes into the Friend body as given.
     * friendOperate executes the call and applies the shared error rule.
     */
    public Friend addFriend(@NonNull String userId, @Nullable String memoname) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Call<Friend> call = service.addFriend(authorization, new Friend(userId, memoname));
        return friendOperate(call);
    }

    /**
     * Observer form; both arguments go into a Friend body built inside subscribe.
     */
    public void addFriend(@NonNull final String userId, @NonNull final String memoname, @NonNull Observer<Response<Friend>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Friend>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Friend>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.addFriend(authorization, new Friend(userId, memoname)).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Changes a contact's memo name by a PUT on the contacts endpoint, using the same
     * friendOperate path as addFriend.
     */
    public Friend changeFriendInfo(@NonNull String userId, @NonNull String memoname) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Call<Friend> call = service.updateFriendInfo(authorization, new Friend(userId, memoname));
        return friendOperate(call);
    }

    public void changeFriendInfo(@NonNull final String userId, @NonNull final String memoname, @NonNull Observer<Response<Friend>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Friend>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Friend>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.updateFriendInfo(authorization, new Friend(userId, memoname)).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Shared executor for single-contact calls. It runs the Call synchronously and turns a
     * non-success response with an error body into an IOException. Otherwise it returns body(),
     * which is null for any other failure.
     */
    private Friend friendOperate(@NonNull Call<Friend> call) throws IOException {
        Response<Friend> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Looks up one contact by passing userId as the id query with no number. It returns the first
     * list entry, or null when the list is empty or absent.
     */
    public Friend getFriend(@NonNull String userId) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        List<Friend> friends = friendsOperate(service.getFriends(authorization, userId, null));
        return friends != null && !friends.isEmpty() ? friends.get(0) : null;
    }

    /**
     * The observer receives the whole list Response; picking the first entry is up to the
     * observer.
     */
    public void getFriend(@NonNull final String userId, @NonNull Observer<Response<List<Friend>>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<List<Friend>>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<List<Friend>>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.getFriends(authorization, userId, null).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Passes num as the number query. A num below 1 returns null without contacting the server.
     */
    public List<Friend> getFriends(final Integer num) throws IOException {
        if (num < 1)
            return null;
        String authorization = tokenHelper.getBearerToken();
        return friendsOperate(service.getFriends(authorization, null, num));
    }

    /**
     * A num below 1 returns without subscribing, so the observer receives no callback at all.
     */
    public void getFriends(final Integer num, @NonNull Observer<Response<List<Friend>>> observer) throws IOException {
        if (num < 1)
            return;
        Observable.create(new ObservableOnSubscribe<Response<List<Friend>>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<List<Friend>>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.getFriends(authorization, null, num).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Sends neither id nor number, so both queries are omitted and the full contact list is
     * requested.
     */
    public List<Friend> getFriends() throws IOException {
        String authorization = tokenHelper.getBearerToken();
        return friendsOperate(service.getFriends(authorization, null, null));
    }

    /**
     * Unlike most observer forms, this one reads the token on the caller's thread and takes the
     * Observable straight from the service. A token failure therefore throws from this method,
     * while network failures reach onError.
     */
    public void getFriends(@NonNull Observer<Response<List<Friend>>> observer) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        service.getFriendsAsync(authorization, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * List counterpart of friendOperate, with the same error rule.
     */
    private List<Friend> friendsOperate(@NonNull Call<List<Friend>> call) throws IOException {
        Response<List<Friend>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Removes the contact whose id is passed as the id query on a DELETE.
     */
    public void removeFriend(@NonNull String userId) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Void> response = service.removeFriend(authorization, userId).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    /**
     * Registers push details. codeStrNew fills ClientInfo.appkey through the four-argument
     * constructor, so time, location and ep stay null in the body.
     */
    public void postClientInfo(@NonNull String push_name, @NonNull String push_type, @NonNull String push_token, @NonNull String codeStrNew) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        ClientInfo clientInfo = new ClientInfo(push_name, push_type, push_token, codeStrNew);
        Response<Void> response = service.postClientInfo(authorization, clientInfo).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    /**
     * Observer form of removeFriend; the Response arrives for any HTTP status.
     */
    public void removeFriend(@NonNull final String userId, @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String authorization = tokenHelper.getBearerToken();
                e.onNext(service.removeFriend(authorization, userId).execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Creates a face record with only a name, so image stays null in the FaceParameter body.
     */
    public FaceId postFace(@NonNull String name) throws IOException {
        return postFaceOperate(new FaceParameter(name));
    }

    /**
     * Same as above but with an image string attached, sent as given.
     */
    public FaceId postFace(@NonNull String name, String image) throws IOException {
        return postFaceOperate(new FaceParameter(name, image));
    }

    /**
     * Shared POST path for both postFace overloads, with the usual error rule.
     */
    private FaceId postFaceOperate(@NonNull FaceParameter faceParameter) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<FaceId> response = service.postFace(authorization, faceParameter).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * PUT counterpart of postFace; both overloads go through updateFaceOperate.
     */
    public FaceId updateFace(@NonNull String name) throws IOException {
        return updateFaceOperate(new FaceParameter(name));
    }

    public FaceId updateFace(@NonNull String name, String image) throws IOException {
        return updateFaceOperate(new FaceParameter(name, image));
    }

    private FaceId updateFaceOperate(@NonNull FaceParameter faceParameter) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<FaceId> response = service.putFace(authorization, faceParameter).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Lists face name and URL pairs. name is sent as the name query, and a null name leaves that
     * query off.
     */
    public List<FaceUrl> getFaceUrls(String name) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<List<FaceUrl>> response = service.getFaces(authorization, name).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Deletes the face records matching name, passed as the name query on a DELETE.
     */
    public void deleteFace(@NonNull String name) throws IOException {
        String authorization = tokenHelper.getBearerToken();
        Response<Void> response = service.deleteFace(authorization, name).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    //利用access_token获取授权码Authorization_code
    public AuthorizationInfo getAddDeviceAuthorizationCode(@NonNull String username, @NonNull String password) throws IOException {
        // Posts to the authorize2 endpoint. The caller's bearer token goes in the header;
        // client_id, the user's credentials, response_type code and the five scopes go in the
        // body. An empty username or password throws before any request. client_id comes from the
        // three-argument constructor.
        if (username.isEmpty()) {
            throw new IOException("accountId id is invalid.");
        }
        if (password.isEmpty()) {
            throw new IOException("password id is invalid.");
        }
        String authorization = tokenHelper.getBearerToken();

        // The order of these additions fixes the order of the space-separated scope string that
        // Authorize2Parameter builds.
        List<String> scopeList = new ArrayList<>();
        scopeList.add(AUTHORIZATION_SCOPE_GET_USER_INFO);
        scopeList.add(AUTHORIZATION_SCOPE_ADD_DEVICE);
        scopeList.add(AUTHORIZATION_SCOPE_UPDATE_PRIVATE_INFO);
        scopeList.add(AUTHORIZATION_SCOPE_GET_DEVICE_INFO);
        scopeList.add(AUTHORIZATION_SCOPE_UPDATE_DEVICE_INFO);

        Authorize2Parameter authorize2Parameter = new Authorize2Parameter(client_id, username, password, AUTHORIZATION_RESPONSE_TYPE_CODE, scopeList);
        Response<AuthorizationInfo> response = service.getAuthorizationInfo(authorization, authorize2Parameter).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Observer form. Validation, the token read and parameter building all run on the caller's
     * thread and throw here; only the request itself runs on io through the Observable endpoint.
     */
    public void getAddDeviceAuthorizationCode(@NonNull String username, @NonNull String password, @NonNull Observer<Response<AuthorizationInfo>> observer) throws IOException {
        if (username.isEmpty()) {
            throw new IOException("accountId id is invalid.");
        }
        if (password.isEmpty()) {
            throw new IOException("password id is invalid.");
        }
        String authorization = tokenHelper.getBearerToken();

        List<String> scopeList = new ArrayList<>();
        scopeList.add(AUTHORIZATION_SCOPE_GET_USER_INFO);
        scopeList.add(AUTHORIZATION_SCOPE_ADD_DEVICE);
        scopeList.add(AUTHORIZATION_SCOPE_UPDATE_PRIVATE_INFO);
        scopeList.add(AUTHORIZATION_SCOPE_GET_DEVICE_INFO);
        scopeList.add(AUTHORIZATION_SCOPE_UPDATE_DEVICE_INFO);

        Authorize2Parameter authorize2Parameter = new Authorize2Parameter(client_id, username, password, AUTHORIZATION_RESPONSE_TYPE_CODE, scopeList);
        service.getAuthorizationInfoAsync(authorization, authorize2Parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Retrofit declarations for the account endpoints, mostly in pairs of a blocking Call and an
     * Observable. Observables typed Response<T> emit the response for any HTTP status. Observables
     * typed with the bare body emit only successful bodies and signal other statuses through
     * onError.
     */
    private interface AccountService {
        @Headers("Content-Type: application/json")
        @POST("v1/users/contacts")
        Call<Friend> addFriend(@Header("Authorization") String authorization, @Body Friend friend);

        @Headers("Content-Type: application/json")
        @POST("v1/users/contacts")
        Observable<Response<Friend>> addFriendAsync(@Header("Authorization") String authorization, @Body Friend friend);

        @DELETE("v1/users/faces")
        Call<Void> deleteFace(@Header("Authorization") String authorization, @Query("name") String name);

        @DELETE("v1/users/faces")
        Observable<Void> deleteFaceAsync(@Header("Authorization") String authorization, @Query("name") String name);

        /**
         * The id list travels in the msgid request header rather than in a body or query; its
         * value is the bracketed string built in clearMessage.
         */
        @DELETE("v1/users/messages")
        Call<Void> clearMessage(@Header("Authorization") String authorization, @Header("msgid") String msgids);

        @DELETE("v1/users/messages")
        Observable<Response<Void>> clearMessageAsync(@Header("Authorization") String authorization, @Header("msgid") String msgids);

        /**
         * A relative path without the v1/users prefix the other endpoints use; it resolves against
         * the base URL of the shared Retrofit instance.
         */
        @POST("oauth2/authorize2")
        Call<AuthorizationInfo> getAuthorizationInfo(@Header("Authorization") String authorization, @Body Authorize2Parameter authorize2Parameter);

        @POST("oauth2/authorize2")
        Observable<Response<AuthorizationInfo>> getAuthorizationInfoAsync(@Header("Authorization") String authorization, @Body Authorize2Parameter authorize2Parameter);

        @GET("v1/users/portrait")
        Call<Avator> getAvator(@Header("Authorization") String authorization);

        @GET("v1/users/portrait")
        Observable<Response<Avator>> getAvatorAsync(@Header("Authorization") String authorization);

        @GET("v1/users/faces")
        Call<List<FaceUrl>> getFaces(@Header("Authorization") String authorization, @Query("name") String name);

        @GET("v1/users/faces")
        Observable<List<FaceUrl>> getFacesAsync(@Header("Authorization") String authorization, @Query("name") String name);

        /**
         * id and number are both optional, and Retrofit omits whichever is null. This lets one
         * declaration serve the single lookup, the numbered list and the full list.
         */
        @GET("v1/users/contacts")
        Call<List<Friend>> getFriends(@Header("Authorization") String authorization, @Query("id") String userId, @Query("number") Integer num);

        @GET("v1/users/contacts")
        Observable<Response<List<Friend>>> getFriendsAsync(@Header("Authorization") String authorization, @Query("id") String userId, @Query("number") Integer num);

        /**
         * status is always passed as null by the callers here, so only msgid is sent.
         */
        @GET("v1/users/messages")
        Call<Message> getMessage(@Header("Authorization") String authorization, @Query("msgid") String msgid, @Query("status") Byte status);

        @GET("v1/users/messages")
        Observable<Response<Message>> getMessageAsync(@Header("Authorization") String authorization, @Query("msgid") String msgid, @Query("status") Byte status);

        @GET("v1/users/messages")
        Call<List<Message>> getMessages(@Header("Authorization") String authorization);

        @GET("v1/users/messages")
        Observable<Response<List<Message>>> getMessagesAsync(@Header("Authorization") String authorization);

        @Headers("Content-Type: application/json")
        @POST("v1/users/clientinfo")
        Call<Void> postClientInfo(@Header("Authorization") String authorization, @Body ClientInfo clientInfo);

        @POST("v1/users/clientinfo")
        Observable<Response<Void>> postClientInfoAsync(@Header("Authorization") String authorization, @Body ClientInfo clientInfo);

        @Headers("Content-Type: application/json")
        @POST("v1/users/faces")
        Call<FaceId> postFace(@Header("Authorization") String authorization, @Body FaceParameter faceParameter);

        @Headers("Content-Type: application/json")
        @POST("v1/users/faces")
        Observable<FaceId> postFaceAsync(@Header("Authorization") String authorization, @Body FaceParameter faceParameter);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/faces")
        Call<FaceId> putFace(@Header("Authorization") String authorization, @Body FaceParameter faceParameter);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/faces")
        Observable<FaceId> putFaceAsync(@Header("Authorization") String authorization, @Body FaceParameter faceParameter);

        @DELETE("v1/users/contacts")
        Call<Void> removeFriend(@Header("Authorization") String authorization, @Query("id") String userId);

        @DELETE("v1/users/contacts")
        Observable<Response<Void>> removeFriendAsync(@Header("Authorization") String authorization, @Query("id") String userId);

        /**
         * The file length is sent as a Content-Length header parameter alongside the fixed
         * image/jpeg type.
         */
        @Headers("Content-Type: image/jpeg")
        @PUT("v1/users/portrait")
        Call<Avator> setAvator(@Header("Authorization") String authorization, @Header("Content-Length") long length, @Body RequestBody file);

        @Headers("Content-Type: image/jpeg")
        @PUT("v1/users/portrait")
        Observable<Response<Avator>> setAvatorAsync(@Header("Authorization") String authorization, @Header("Content-Length") long length, @Body RequestBody file);

        /**
         * Serves both the user's own account (null id) and other users (id set).
         */
        @GET("v1/users/account")
        Call<Account> signIn(@Header("Authorization") String authorization, @Query("id") String userId);

        @GET("v1/users/account")
        Observable<Response<Account>> signInAsync(@Header("Authorization") String authorization, @Query("id") String userId);

        /**
         * customerid is sent as a header next to the token; the JSON body carries only the
         * UpdateAccount fields.
         */
        @Headers("Content-Type: application/json")
        @PUT("v1/users/account")
        Call<Account> update(@Header("Authorization") String authorization, @Header("customerid") String customerId, @Body UpdateAccount account);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/account")
        Observable<Response<Account>> updateAsync(@Header("Authorization") String authorization, @Header("customerid") String customerId, @Body UpdateAccount account);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/contacts")
        Call<Friend> updateFriendInfo(@Header("Authorization") String authorization, @Body Friend friend);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/contacts")
        Observable<Response<Friend>> updateFriendInfoAsync(@Header("Authorization") String authorization, @Body Friend friend);

        @PUT("v1/users/messages")
        Call<Void> updateMessage(@Header("Authorization") String authorization, @Body UpdateMessage updateMessage);

        @PUT("v1/users/messages")
        Observable<Response<Void>> updateMessageAsync(@Header("Authorization") String authorization, @Body UpdateMessage updateMessage);
    }

    /**
     * Response body of the portrait endpoints; only url is read by the methods above.
     */
    public class Avator {
        private final String url;

        public Avator(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Request body for client info. Each constructor fills a different set of optional fields, and
     * only the four-argument one is used in this class.
     */
    private class ClientInfo {
        private final String push_name;
        private final String push_type;
        private final String push_token;
        private String time;
        private String location;
        private String ep;
        private String appkey;

        public ClientInfo(String push_name, String push_type, String push_token) {
            this.push_name = push_name;
            this.push_type = push_type;
            this.push_token = push_token;
        }

        public ClientInfo(String push_name, String push_type, String push_token, String appkey) {
            this.push_name = push_name;
            this.push_type = push_type;
            this.push_token = push_token;
            this.appkey = appkey;
        }

        public ClientInfo(String push_name, String push_type, String push_token, String time, String location, String ep) {
            this.push_name = push_name;
            this.push_type = push_type;
            this.push_token = push_token;
            this.time = time;
            this.location = location;
            this.ep = ep;
        }
    }

    /**
     * The two constructors fill separate field sets: id, memoname and time, or face_token alone.
     * The getters of whichever set was not filled return null.
     */
    public class FaceId {
        private String id;
        private String memoname;
        private String time;
        private String face_token;

        public FaceId(String id, String memoname, String time) {
            this.id = id;
            this.memoname = memoname;
            this.time = time;
        }

        public FaceId(String face_token) {
            this.face_token = face_token;
        }

        public String getId() {
            return id;
        }

        public String getMemoname() {
            return memoname;
        }

        public String getTime() {
            return time;
        }

        public String getFace_token() {
            return face_token;
        }
    }

    /**
     * Request body for face creation and update; image stays null when only a name is given.
     */
    private class FaceParameter {
        private final String name;
        private String image;

        public FaceParameter(String name) {
            this.name = name;
        }

        public FaceParameter(String name, String image) {
            this.name = name;
            this.image = image;
        }
    }

    /**
     * One entry of the face list: a name and its URL.
     */
    public class FaceUrl {
        private String name;
        private String url;

        public FaceUrl(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    //利用access_token获取授权码的请求参数
    private class Authorize2Parameter {
        /**
         * scope is held as one string rather than a list; the first constructor builds it from the
         * scope list.
         */
        private String client_id;
        private String username;
        private String password;
        private String response_type;
        private String scope;

        public Authorize2Parameter(String client_id, String username, String password, String response_type, List<String> scopeList) {
            this.client_id = client_id;
            this.username = username;
            this.password = password;
            this.response_type = response_type;
            // Each scope is followed by a space, so the five scopes give "get_user_info add_device
            // update_private_info get_device_info update_device_info " with a trailing space. An
            // empty list gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (String scope : scopeList) {
                sb.append(scope);
                sb.append(" ");
            }
            this.scope = sb.toString();
        }

        /**
         * Leaves scope null.
         */
        public Authorize2Parameter(String client_id, String username, String password, String response_type) {
            this.client_id = client_id;
            this.username = username;
            this.password = password;
            this.response_type = response_type;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getResponse_type() {
            return response_type;
        }

        public String getScope() {
            return scope;
        }
    }

    /**
     * Account update body. Each constructor sets a different subset of fields, the rest stay null,
     * and setInfo adds the info text.
     */
    private class UpdateAccount {
        private String info;
        private String name;
        private String password;
        private String newpassword;

        UpdateAccount() {
        }

        UpdateAccount(String name) {
            this.name = name;
        }

        UpdateAccount(String password, String newpassword) {
            this.password = password;
            this.newpassword = newpassword;
        }

        UpdateAccount(String name, String password, String newpassword) {
            this.name = name;
            this.password = password;
            this.newpassword = newpassword;
        }

        void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Body for updateMessage: the target message id and its new status value from
     * Api.UsersMessageStatus.
     */
    private class UpdateMessage {
        private final String msgid;
        private Api.UsersMessageStatus status;

        UpdateMessage(String msgid, Api.UsersMessageStatus status) {
            this.msgid = msgid;
            this.status = status;
        }
    }
}
