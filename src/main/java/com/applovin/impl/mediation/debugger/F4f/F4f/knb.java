/*
 * Holds one placement read from JSON: its id, passed an empty-string default, and its price,
 * passed a null default, so callers of qrN() should allow for null.
 */
package com.applovin.impl.mediation.debugger.F4f.F4f;

import com.applovin.impl.sdk.imPkXVCkv;

import org.json.JSONObject;

public class knb
{
    private final String Ym;
    private final String qrN;

    public knb(final JSONObject json, final imPkXVCkv sdk)
    {
        this.Ym = com.applovin.impl.sdk.utils.imPkXVCkv.qrN( json, "id", "", sdk );
        this.qrN = com.applovin.impl.sdk.utils.imPkXVCkv.qrN( json, "price", (String) null, sdk );
    }

    public String Ym()
    {
        return Ym;
    }

    public String qrN()
    {
        return qrN;
    }
}
