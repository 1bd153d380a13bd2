/*
 * Keeps the device's saved login accounts in Realm as LocalLoginData records, plus an in-memory
 * list of LocalLoginDataWrapper built from them. After a login, saveLoginInfo stores the account
 * and the server's bound accounts, then rebuilds the cached list. getLocalListSync is the common
 * read path: it merges the Realm records with old accounts from AlriTraDB and copies any old
 * account not yet in Realm into it. The cached list, the JSON readers and the guest map all draw
 * on that merge. All instance methods share one Realm from getRealm; release closes it, and the
 * next getRealm call opens a fresh one.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * realm儲存資料
 */
public class LocalDataManager {
    /**
     * Singleton instance, created on the first getIns call.
     */
    private static LocalDataManager ins = null;
    /**
     * Shared by every method that goes through getRealm; updateUserList opens and closes its own
     * instance instead.
     */
    private Realm realm = null;
    /**
     * Stays null until the first refresh finds at least one account; when the store is empty it
     * is emptied too.
     */
    private ArrayList<LocalLoginDataWrapper> localList = null;

    /**
     * Serializes the wrapper list in getLocalLoginData; the token keeps the element type
     * LocalLoginDataWrapper.
     */
    private static final Gson gson = new Gson();
    private static final Type jsonArrayTypeToken = new TypeToken<ArrayList<LocalLoginDataWrapper>>() {
    }.getType();

    public static LocalDataManager getIns() {
        if (ins == null) {
            ins = new LocalDataManager();
        }
        return ins;
    }

    /**
     * Builds the cached list once at startup; a failure is only logged, so init itself never
     * throws.
     */
    public void init() {
        try {
            refreshWrapperList();
        } catch (Exception e) {
            Log.w("LocalDataManager", "refreshWrapperList failed!");
        }

    }

    /**
     * Blanks the token on every merged account and writes each back with an upsert. The callback
     * gets 0 inside the transaction, so before the changes commit.
     */
    public void logout(final SDKCallBack.Base callback) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<LocalLoginData> locals = getLocalListSync(realm);
                for (LocalLoginData data : locals) {
                    data.setToken("");
                    realm.copyToRealmOrUpdate(data);
                }
                // Posted to the main-thread scheduler instead of run here, inside the open
                // transaction.
                refreshDataOnMainThread();
                if (callback != null) {
                    callback.callback(0);
                }
            }
        });
    }

    private void refreshDataOnMainThread() {
        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                refreshWrapperList();
            }
        });
    }

    /**
     * 登陆成功后，存本地数据
     */
    public LocalLoginData saveLoginInfo(LoginResult result) {
        // A null result or missing loginInfo writes nothing and returns null.
        if (result == null || result.loginInfo == null) {
            SDKLog.e("登陆异常!");
            return null;
        }
        final LoginInfo loginInfo = result.loginInfo;
        //更新用户来源映射
        UserSourceHelper.write(loginInfo.userId, LoginManager.getInstance().getLastLoginType()).commit();

        // Logs only whether a token exists, never its value.
        SDKLog.i("token:" + (TextUtils.isEmpty(loginInfo.token) ? "" : "***"));
        // Order matters: the logged-in account is saved first, then the bound accounts, then the
        // cache is rebuilt from both.
        final LocalLoginData loginData = LocalLoginData.fromLoginInfo(loginInfo);
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(loginData);
            }
        });

        updateLocalList(result);

        refreshWrapperList();
        return loginData;
    }

    /**
     * Upserts every account in result.bindList, then stamps the current uid's record with the
     * current time in milliseconds. getLocalListSync sorts on time descending, so that account
     * comes first and becomes getLastLoginInfo. With a null or empty bindList nothing happens
     * here, including the time stamp.
     */
    private void updateLocalList(LoginResult result) {
        final List<ServerUserInfo> userInfos = result.bindList;
        if (userInfos != null && userInfos.size() > 0) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (ServerUserInfo userInfo : userInfos) {
                        LocalLoginData record = LocalLoginData.fromServerUserInfo(userInfo);
                        realm.copyToRealmOrUpdate(record);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }
                    LocalLoginData currentUser = realm.where(LocalLoginData.class).
                            equalTo("id", SDKWrapper.getInstance().getUid())
                            .findFirst();
                    // The current uid may not be stored yet, so a missing record is skipped.
                    if (currentUser != null && currentUser.isValid()) {
                        currentUser.load();
                        currentUser.setTime(System.currentTimeMillis() + "");
                        realm.copyToRealmOrUpdate(currentUser);
                    }
                }
            });

        }
    }

    /**
     * 用服务器返回的列表替换该手机号下的本地帐号
     */
    public void updateUserList(String phone, ArrayList<ServerUserInfo> userInfos) {
        // Deletes every record with this phone, then inserts the server list, all in one
        // transaction. If no local record has this phone, nothing is deleted or inserted.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<LocalLoginData> result = realm.where(LocalLoginData.class).equalTo("phone", phone).findAll();
        result.load();
        // Copies the live results first, because removing records would shrink a RealmResults
        // while the loop walks it.
        ArrayList<LocalLoginData> allUserData = new ArrayList<LocalLoginData>(result);
        if (result != null && result.size() > 0) {
            realm.beginTransaction();
            for (int i = 0; i < allUserData.size(); i++) {
                LocalLoginData data = allUserData.get(i);

                // Re-queries by id, so each delete acts on a fresh managed object.
                LocalLoginData deleteUserData = realm.where(LocalLoginData.class)
                        .equalTo("id", data.getId()).findFirst();
                if (deleteUserData != null) {
                    deleteUserData.load();
                    deleteUserData.removeFromRealm();
                }
            }
            for (ServerUserInfo userInfo : userInfos) {
                SDKLog.i("new userlist is " + userInfo.toString());
                LocalLoginData record = LocalLoginData.fromServerUserInfo(userInfo);
                realm.copyToRealmOrUpdate(record);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * 获取本地存储帐号，遍历帐号，跳过无手机号且不可见的帐号，其余添加到托管列表(localList)
     */
    private void refreshWrapperList() {
        // Rebuilds localList in place. The same ArrayList object is kept, so a list already
        // returned by getLocalList sees the new contents. It keeps the order from getLocalListSync
        // and skips accounts that have an empty phone and are not visible by UserSourceHelper.
        SDKLog.i("refreshWrapperList");
        Realm mRealm = getRealm();
        //排序结果
        List<LocalLoginData> sortResult = getLocalListSync(mRealm);
        if (sortResult != null && sortResult.size() > 0) {
            if (localList == null) {
                localList = new ArrayList<>();
            } else {
                localList.clear();
                SDKLog.i("clear account list in memory");
            }
            for (LocalLoginData data : sortResult) {
                if (TextUtils.isEmpty(data.getPhone()) && !UserSourceHelper.visible(data.getId())) {
                    //无手机号且不可见的帐号不显示
                    SDKLog.i("hide user id : " + data.getId());
                    continue;
                }
                LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
                dataWrapper.read(data);
                localList.add(dataWrapper);
                SDKLog.i("add dataWrapper : " + dataWrapper.getId() + "\t time:" + dataWrapper.getTime());
            }
        } else {
            SDKLog.i("local list size = 0");
            // If no account has ever been found, localList stays null rather than becoming empty.
            if (localList != null) {
                localList.clear();
            }
        }
    }

    /**
     * 返回json列表
     */
    public String getLocalLoginData() {
        // Unlike the cached list, this includes hidden accounts. An empty store serializes as
        // "[]".
        SDKLog.i("getLocalLoginData");
        List<LocalLoginDataWrapper> list = new ArrayList<>();
        Realm mRealm = getRealm();
        List<LocalLoginData> sortResult = getLocalListSync(mRealm);
        if (sortResult != null && sortResult.size() > 0) {
            for (LocalLoginData data : sortResult) {
                LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
                dataWrapper.read(data);
                list.add(dataWrapper);
            }
        }
        return gson.toJson(list, jsonArrayTypeToken);
    }


    public LocalLoginDataWrapper getUserInfoWrapperById(String userId) {
        // Queries Realm only, without merging old AlriTraDB accounts; returns null when the id is
        // absent.
        LocalLoginData data = getRealm().where(LocalLoginData.class).
                equalTo("id", userId).findFirst();
        if (data != null) {
            data.load();
            LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
            dataWrapper.read(data);
            return dataWrapper;
        }
        return null;
    }

    /**
     * Merges the Realm records, queried with a descending sort on time, with old AlriTraDB
     * accounts. Realm records come first; each old account whose id is not in Realm is appended
     * and copied into Realm. Example: Realm A,B and old B,C gives A,B,C, and C is migrated. With
     * old accounts but an empty Realm, the old list is returned as is, with no migration. With no
     * old accounts, the Realm records are returned.
     */
    private ArrayList<LocalLoginData> getLocalListSync(Realm mRealm) {
        RealmResults<LocalLoginData> sortResult = mRealm.where(LocalLoginData.class).findAll();
        sortResult.sort("time", Sort.DESCENDING);
        sortResult.load();
        ArrayList<LocalLoginData> allUserData = AlriTraDB.getDB().getOldAll();

        ArrayList<LocalLoginData> result = new ArrayList<>();
        if (allUserData != null && allUserData.size() > 0) {
            //老帐号不空,看新帐号有没有
            if (sortResult.size() > 0) {
                //老帐号不空,新帐号不空 需要合并
                final ArrayList<LocalLoginData> newArray = new ArrayList<>(sortResult);
                result.addAll(newArray);
                for (int i = 0; i < allUserData.size(); i++) {
                    final LocalLoginData old = allUserData.get(i);
                    boolean needAdd = true;
                    // Linear id match for each old account; ids are compared with equals, so a
                    // record id must not be null.
                    for (int j = 0; j < sortResult.size(); j++) {
                        if (sortResult.get(j).getId().equals(old.getId())) {
                            //已经有了
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        result.add(old);
                        //迁移
                        DataManager.getInstance().execute(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealm(old);
                            }
                        });
                    }
                }
            } else {
                //直接用老帐号列表
                result.addAll(allUserData);
            }
        } else {
            //老帐号为空,有新帐号..直接用
            if (sortResult.size() > 0) {
                result.addAll(new ArrayList<LocalLoginData>(sortResult));
            }
        }
        return result;
    }

    //最后一次登陆信息
    public LocalLoginDataWrapper getLastLoginInfo() {
        // Reads the cache without refreshing, so it reflects the last refresh; returns null while
        // the cache is null or empty.
        if (localList != null && localList.size() > 0) {
            return localList.get(0);
        }
        return null;
    }

    //拿到当前所有游客帐号username:password
    public String getLocalGuest() {
        // Builds a JSON object mapping account id to password for accounts whose LightModeHelper
        // source is "tyGuest" or "tyGuestPro". It reads the merged list, hidden accounts included,
        // and yields "{}" when none match. A repeated id keeps the later entry's password.
        Map<String, String> map = new HashMap<>();
        List<LocalLoginDataWrapper> list = new ArrayList<>();
        Realm mRealm = getRealm();
        List<LocalLoginData> sortResult = getLocalListSync(mRealm);//倒序取得列表

        if (sortResult != null && sortResult.size() > 0) {
            for (LocalLoginData data : sortResult) {
                LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
                dataWrapper.read(data);
                list.add(dataWrapper);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            SDKLog.i("SDK old data di" + i +
                    "Ge:" + list.get(i));
            String source = LightModeHelper.getInstance().getTyUidSource(list.get(i).getId());
            if ("tyGuest".equals(source) || "tyGuestPro".equals(source)) {
                map.put(list.get(i).getId(), list.get(i).getPwd());
            }
        }

        return new Gson().toJson(map);
    }

    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        // Returns the first Realm record with this exact token, or null; old accounts not yet
        // migrated are not searched.
        LocalLoginData data = getRealm().where(LocalLoginData.class).
                equalTo("token", token).findFirst();
        if (data != null) {
            data.load();
            LocalLoginDataWrapper dataWrapper = new LocalLoginDataWrapper();
            dataWrapper.read(data);
            return dataWrapper;
        }
        return null;
    }

    /**
     * Closes the shared Realm; getRealm reopens it on the next use.
     */
    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public ArrayList<LocalLoginDataWrapper> getLocalList() {
        // Refreshes first, so callers get current data, but may still receive null when no account
        // exists.
        refreshWrapperList();
        return localList;
    }

    public Realm getRealm() {
        // Opens a new default instance when none exists or the last one was closed by release.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }
}
