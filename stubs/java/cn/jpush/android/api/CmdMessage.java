// Stand-in for JPush (not served): the result of an SDK command (JPushMessageReceiver.onCommandResult).
package cn.jpush.android.api;

public class CmdMessage {
    public String msg;
}
