// Stand-in for the EaseMob chat SDK's EMCallBack (not served by any registry): the result of a login or logout.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
