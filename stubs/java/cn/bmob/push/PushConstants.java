// Stand-in for the constant of Bmob's push SDK (cn.bmob.push.PushConstants), which is not served.
// Its value is the action of PushReceiver's entry in AndroidManifest.xml.
package cn.bmob.push;

public class PushConstants {
    public static final String ACTION_MESSAGE = "com.talretix.yinyuemus.push.MESSAGE";
}
