/*
 * Holds one role's identity as six strings read once from a JSON object and served by getters; the
 * fields are final, so each new report needs a new instance.
 */
package com.dorrofen.sdk.minterface;

import org.json.JSONObject;

/**
 * The role that the game reported last through GAGameSDK.setData.
 */
public class GameInfo {
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;

    /**
     * optString gives "" for an absent key, so a report without "serverName" makes getServerName
     * return "" rather than null.
     */
    public GameInfo(JSONObject data) {
        userId = data.optString("userId");
        roleId = data.optString("roleId");
        roleName = data.optString("roleName");
        roleLevel = data.optString("roleLevel");
        serverId = data.optString("serverId");
        serverName = data.optString("serverName");
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
