/*
 * On each update, feeds a MarqueeScrollPanel three numbers: two reference values, a and b, and the
 * current value computed from the actor, type and index that the slot passes in. mode selects
 * where a and b come from. It can be two constants, a left at 0 with b read from a second actor
 * value, or both read from actor values. Tracked actors are given either directly or as keys,
 * which are resolved through the engine on every update. A positive time makes the panel also
 * receive a duration.
 */
package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.controls.MarqueeScrollPanel;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

public class ComparisonBinding extends ValueBinding
{
    private MarqueeScrollPanel handler;
    private int time;
    /**
     * 0, 1 or 2, set by whichever setter ran last; setConstants gives 0, setActor and setKey give
     * 1, setActors and setKeys give 2.
     */
    private byte mode;

    private int constant1;
    private int constant2;

    private int index1;
    private byte type1;
    private int valueIndex;
    private byte type2;
    private BattleActor actor1;
    private BattleActor actor2;
    /**
     * -1 means no key; a key is consulted only when the matching actor field is null.
     */
    private short key1 = -1;
    private short key2 = -1;

    public ComparisonBinding(MarqueeScrollPanel handler, int a, int b)
    {
        super(handler);
        setConstants(a, b);
        this.handler = handler;
    }

    public ComparisonBinding(MarqueeScrollPanel handler, BattleActor actor, byte type, int index)
    {
        super(handler);
        setActor(actor, type, index);
        this.handler = handler;
    }

    public ComparisonBinding(
            MarqueeScrollPanel handler,
            BattleActor a1,
            byte t1,
            int i1,
            BattleActor a2,
            byte t2,
            int i2
    )
    {
        super(handler);
        setActors(a1, t1, i1, a2, t2, i2);
        this.handler = handler;
    }

    public ComparisonBinding(MarqueeScrollPanel handler, short key, byte type, int index)
    {
        super(handler);
        setKey(key, type, index);
        this.handler = handler;
    }

    public ComparisonBinding(
            MarqueeScrollPanel handler,
            short k1,
            byte t1,
            int i1,
            short k2,
            byte t2,
            int i2
    )
    {
        super(handler);
        setKeys(k1, t1, i1, k2, t2, i2);
        this.handler = handler;
    }

    /**
     * Returns this so it can be chained after a constructor; a value of 0 or less keeps the plain
     * setValues call.
     */
    public ComparisonBinding setTime(int duration)
    {
        this.time = duration;
        return this;
    }

    public void setConstants(int a, int b)
    {
        this.mode = 0;
        this.constant1 = a;
        this.constant2 = b;
    }

    /**
     * In mode 1, update leaves a at 0 and tracks only the second value.
     */
    public void setActor(BattleActor actor, byte type, int index)
    {
        this.mode = 1;
        this.actor2 = actor;
        this.type2 = type;
        this.valueIndex = index;
    }

    public void setKey(short k, byte type, int index)
    {
        this.mode = 1;
        this.key2 = k;
        this.type2 = type;
        this.valueIndex = index;
    }

    public void setActors(
            BattleActor a1,
            byte t1,
            int i1,
            BattleActor a2,
            byte t2,
            int i2
    )
    {
        this.mode = 2;
        this.actor1 = a1;
        this.type1 = t1;
        this.index1 = i1;
        this.actor2 = a2;
        this.type2 = t2;
        this.valueIndex = i2;
    }

    public void setKeys(short k1, byte t1, int i1, short k2, byte t2, int i2)
    {
        this.mode = 2;
        this.key1 = k1;
        this.type1 = t1;
        this.index1 = i1;
        this.key2 = k2;
        this.type2 = t2;
        this.valueIndex = i2;
    }

    @Override
    public void update(BattleActor actor, byte type, int index)
    {
        // Nothing is computed when no panel was supplied at construction.
        if (this.handler == null)
        {
            return;
        }

        int a = 0;
        int b = 0;

        // mode 0: constant pair; 1: second value tracked; 2: both values tracked
        switch (this.mode)
        {
            case 0:
                a = this.constant1;
                b = this.constant2;
                break;
            case 1:
                BattleActor t = this.actor2;
                if (t == null)
                {
                    // A key-based target keeps actor2 null, so this lookup runs on every update.
                    t = PlatformApi.resetEngineState().getActor(this.key2);
                }
                b = computeValue(t, this.type2, this.valueIndex);
                break;
            case 2:
                BattleActor n = this.actor1;
                if (n == null)
                {
                    n = PlatformApi.resetEngineState().getActor(this.key1);
                }
                BattleActor t1 = this.actor2;
                if (t1 == null)
                {
                    // When both keys are the same valid key, the actor already resolved for a is
                    // reused instead of doing a second lookup.
                    if (this.key1 == this.key2 && this.key1 != -1)
                    {
                        t1 = n;
                    }
                    else
                    {
                        t1 = PlatformApi.resetEngineState().getActor(this.key2);
                    }
                }
                a = computeValue(n, this.type1, this.index1);
                b = computeValue(t1, this.type2, this.valueIndex);
        }

        // Example in mode 0 with constants 10 and 100: if the slot's value computes to 40, the
        // panel receives (10, 100, 40).
        int value = computeValue(actor, type, index);

        // A positive time selects the setValues overload that also takes the duration.
        if (this.time > 0)
        {
            this.handler.setValues(a, b, value, this.time);
        }
        else
        {
            this.handler.setValues(a, b, value);
        }
    }
}
