/*
 * Declares the attach and detach lifecycle calls, which take no arguments and return nothing.
 */
package com.fendaria.edu.teacher.presenter;

public interface IPresenter {
    void attach();

    void detach();
}
