// Stand-in for the AppLovin SDK's internal mediation-debugger network type, under the name the SDK
// ships it with (outside ad SDK). The debugger network entries only keep it as their parent.
package com.applovin.impl.mediation.debugger.F4f.U7pN;

public class TNAXqoh {
}
