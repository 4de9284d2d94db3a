/*
 * Stand-in for the platform SDK's signed-in account; what the stand-in does not know stays null.
 */
package com.beldelin.platform.android;

public class BeldelinEntity {
    private final String userId;
    private final String uname;
    private final boolean isNewUser;
    private final String klSSO;
    private final String retMsg;
    private final String thirdPartyData;

    BeldelinEntity(String userId, String uname, boolean isNewUser, String klSSO, String retMsg,
            String thirdPartyData) {
        this.userId = userId;
        this.uname = uname;
        this.isNewUser = isNewUser;
        this.klSSO = klSSO;
        this.retMsg = retMsg;
        this.thirdPartyData = thirdPartyData;
    }

    public String getIpv4() {
        return null;
    }

    public String getIndulge() {
        return null;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public String getKLPERSON() {
        return null;
    }

    public String getKLSSO() {
        return klSSO;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getThirdPartyData() {
        return thirdPartyData;
    }

    public String getUname() {
        return uname;
    }

    public String getUserId() {
        return userId;
    }
}
