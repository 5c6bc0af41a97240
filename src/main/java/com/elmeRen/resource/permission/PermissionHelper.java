/*
 * Handles a runtime permission result for an Activity. handleResult collects the denied
 * permissions and reports either all-granted or denied to the PermissionCallback. On a denial it
 * also shows a dialog listing those permissions, whose positive button opens this app's details
 * page in system settings. Dialog texts come from app string resources when they exist, with
 * English defaults otherwise.
 */
package com.elmeRen.resource.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;

public class  PermissionHelper
{
  private Activity           activity;

  private PermissionCallback callback;

  public PermissionHelper( Activity activity, PermissionCallback callback )
  {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * Returns true only when no entry is PERMISSION_DENIED, so an empty result array counts as all
   * granted. permissions is read at the same index as grantResults, so it must be at least as
   * long.
   */
  public boolean handleResult( int requestCode, String[] permissions, int[] grantResults )
  {
    ArrayList <String> deniedList = new ArrayList <String>();
    for( int i = 0; i < grantResults.length; i++ ) if( grantResults[ i ] == PackageManager.PERMISSION_DENIED ) deniedList.add( permissions[ i ] );
    if( 0 == deniedList.size() )
    {
      callback.onAllGranted( requestCode );
      return true;
    } else
    {
      // The dialog is requested before the callback hears of the denial.
      showRationale( deniedList );
      callback.onPermissionsDenied( requestCode, deniedList );
      return false;
    }
  }

  private void showRationale( final ArrayList <String> deniedList )
  {
    Resources res = activity.getBaseContext().getResources();
    String pkg = activity.getBaseContext().getPackageName();
    String title = "need Permission";
    // getIdentifier returns 0 for a missing name and getString then throws, so the catch keeps the
    // default text; the two lookups below work the same way.
    try
    {
      title = res.getString( res.getIdentifier( "need_permission", "string", pkg ) );
    } catch( Exception e )
    {
    }

    String allow = "allow Permission";
    try
    {
      allow = res.getString( res.getIdentifier( "allow_permission", "string", pkg ) );
    } catch( Exception e )
    {
    }
    String cancel = "Cancel";
    try
    {
      cancel = res.getString( res.getIdentifier( "cancel", "string", pkg ) );
    } catch( Exception e )
    {
    }
    StringBuilder builder = new StringBuilder();
    for( int i = 0; i < deniedList.size(); i++ )
    {
      builder.append( deniedList.get( i ) );
      // Names are separated by newlines, with none after the last one.
      if( i != deniedList.size() - 1 ) builder.append( "\n" );
    }
    new AlertDialog.Builder( activity ).setTitle( title ).setMessage( builder.toString() )
                                       .setPositiveButton( allow, new DialogInterface.OnClickListener()
                                       {
                                         public void onClick( DialogInterface dialog, int which )
                                         {
                                           openAppSettings();
                                         }
                                       } ).setNegativeButton( cancel, new DialogInterface.OnClickListener()
    {
      public void onClick( DialogInterface dialog, int which )
      {
        dialog.cancel();
      }
    } ).create().show();
  }

  private void openAppSettings()
  {
    Intent intent = new Intent();
    intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
    intent.setData( Uri.fromParts( "package", activity.getPackageName(), null ) );
    // The fixed request code 123 comes back to this Activity's onActivityResult.
    activity.startActivityForResult( intent, 123 );
  }
}
