/*
 * Receives the outcome of a permission request: either all permissions were granted, or the list
 * of denied ones.
 */
package com.elmeRen.resource.permission;

import java.util.ArrayList;

public interface PermissionCallback
{
  void onAllGranted( int requestCode );

  void onPermissionsDenied( int requestCode, ArrayList <String> deniedPermissions );
}
