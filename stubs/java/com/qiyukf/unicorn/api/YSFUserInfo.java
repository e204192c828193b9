// Stand-in for the Qiyu class com.qiyukf.unicorn.api.YSFUserInfo (an outside customer-service chat SDK that no
// registry serves). The user info the app fills in: the user's id and a JSON-array string of details.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;

    public String data;
}
