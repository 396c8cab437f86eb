// Stand-in for the QQ Connect SDK (not served; a sign-in service): what a QQ call reports back.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
