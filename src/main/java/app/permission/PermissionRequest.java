/*
 * Pairs a manifest permission name with the action to run once that permission is granted.
 */
package app.permission;

public interface PermissionRequest {

    String getPermission();

    void onGranted();

}
