/*
 * Forwards Player attach notifications to the named script function, passing the Metrics source
 * first and the Player second, and ignores what the script returns.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.U7pN.player.Metrics;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class PairCallBridge extends RemoteCallBase implements Player.AttachHandler
{
    public PairCallBridge(ScriptHost host, String n)
    {
        super(host, n);
    }

    @Override
    public void onAttach(Metrics source, Player target)
    {
        invokeScript(source, target);
    }
}
