/*
 * Handles a failed Google API connection for an Activity. It starts the connection result's
 * resolution activity when one exists and reconnects if that intent cannot be sent. Otherwise it
 * shows a one-button dialog with a fallback message.
 */
package com.elmeRen.reIST.shaftIST.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class ResolutionHelper {


    public static void showErrorDialog(Activity activity, String errorMesage) {
        new AlertDialog.Builder(activity).setMessage(errorMesage)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }

    // Returns whether a resolution was started.
    public static boolean resolveError
    (Activity activity, GoogleApiClient client, ConnectionResult result,
     int requestCode, String fallbackErrorMessage) {

        // On Android 9 (API 28) exactly, no resolution or dialog is attempted and the caller is
        // told nothing started.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
        {
            return false;
        }

        if (result.hasResolution()) {
            try {
                // The outcome comes back to the activity's onActivityResult under requestCode.
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent; try connecting again.
                client.connect();
                return false;
            }

        } else {
            // not resolvable... so show an error message
            ResolutionHelper.showErrorDialog(activity, fallbackErrorMessage);
            return false;
        }
    }
}
