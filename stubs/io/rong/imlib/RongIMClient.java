// Stand-in for RongCloud's IM client types (not served here): the callbacks its calls answer
// through.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was refused; the app should fetch a new one. */
        public abstract void onTokenIncorrect();
    }
}
