// Stand-in for RongCloud CallLib: told of a call that rings on this device. Only the member this app implements.
package io.rong.calllib;

public interface IRongReceivedCallListener {
    void onReceivedCall(RongCallSession callSession);
}
