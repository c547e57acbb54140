// Stand-in for the constant of Bmob's push SDK (cn.bmob.push.PushConstants), which is not served.
// Its value is the action the SDK broadcasts push messages with, as PushReceiver's entry in
// AndroidManifest.xml gives it.
package cn.bmob.push;

public class PushConstants {
    public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
}
