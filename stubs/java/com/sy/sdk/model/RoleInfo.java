/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.model;

/** The game's role; the report and GM stand-ins check that every field is filled. */
public class RoleInfo {

    private String userNAME = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";

    public RoleInfo(String userNAME, String roleId, String roleName, String roleLevel, String serverId) {
        this.userNAME = userNAME;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
    }

    public String getUserNAME() {
        return userNAME;
    }

    /** Whether any field is null or empty. */
    public boolean hasEmptyField() {
        for (String field : new String[] {userNAME, roleId, roleName, roleLevel, serverId}) {
            if (field == null || field.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
