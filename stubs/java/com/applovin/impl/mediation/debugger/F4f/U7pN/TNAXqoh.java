// Stand-in for the AppLovin SDK's internal mediation-debugger network type (outside ad SDK), under
// the name the first commit's two com/applovin/impl files use for it. The debugger network entries
// only keep it as their parent.
package com.applovin.impl.mediation.debugger.F4f.U7pN;

public class TNAXqoh {
}
