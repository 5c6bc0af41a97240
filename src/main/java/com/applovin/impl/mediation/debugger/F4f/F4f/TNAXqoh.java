/*
 * Builds a network entry from a JSON object by reading its name, its display name, an optional
 * bidder placement and a list of placements, and keeps the parent U7pN.TNAXqoh it was given. Each
 * placement object becomes a knb. All fields are set once in the constructor and are only read
 * afterwards through the getters.
 */
package com.applovin.impl.mediation.debugger.F4f.F4f;

import com.applovin.impl.sdk.imPkXVCkv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network entry parsed from JSON, with its optional bidder placement and its placements.
 */
public class TNAXqoh
{
    private final com.applovin.impl.mediation.debugger.F4f.U7pN.TNAXqoh Ym;
    private final knb    h;
    private final String qrN;
    private final String sdc;
    private final List<knb> QvAO;

    public TNAXqoh(final JSONObject json, final com.applovin.impl.mediation.debugger.F4f.U7pN.TNAXqoh parent, final imPkXVCkv sdk)
    {
        this.Ym = parent;
        this.qrN = com.applovin.impl.sdk.utils.imPkXVCkv.qrN( json, "name", "", sdk );
        this.sdc = com.applovin.impl.sdk.utils.imPkXVCkv.qrN( json, "display_name", "", sdk );

        // A null result leaves h null, and QvAO() lets callers test for this before calling h().
        final JSONObject bidderPlacementObj = com.applovin.impl.sdk.utils.imPkXVCkv.qrN( json, "bidder_placement", (JSONObject) null, sdk );
        if ( bidderPlacementObj != null )
        {
            this.h = new knb( bidderPlacementObj, sdk );
        }
        else
        {
            this.h = null;
        }

        JSONArray placementsArray = com.applovin.impl.sdk.utils.imPkXVCkv.qrN( json, "placements", new JSONArray(), sdk );

        // The capacity matches the array length, but the list can end up shorter because null
        // elements are skipped.
        QvAO = new ArrayList<>( placementsArray.length() );

        for ( int i = 0; i < placementsArray.length(); i++ )
        {
            JSONObject placementObject = com.applovin.impl.sdk.utils.imPkXVCkv.Ym( placementsArray, i, null, sdk );
            if ( placementObject != null )
            {
                QvAO.add( new knb( placementObject, sdk ) );
            }
        }
    }

    public boolean QvAO()
    {
        return h != null;
    }

    public com.applovin.impl.mediation.debugger.F4f.U7pN.TNAXqoh Ym()
    {
        return Ym;
    }

    public knb h()
    {
        return h;
    }

    public String qrN()
    {
        return qrN;
    }

    public String sdc()
    {
        return sdc;
    }

    /**
     * Returns the internal list itself, so any changes a caller makes show up in this object.
     */
    public List<knb> uR()
    {
        return QvAO;
    }
}
