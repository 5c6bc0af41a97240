// Stand-in for the AppLovin SDK's internal SDK-instance type (outside ad SDK), under the name the
// first commit's two com/applovin/impl files use for it. The debugger network entries only pass it
// along.
package com.applovin.impl.sdk;

public class imPkXVCkv {
}
