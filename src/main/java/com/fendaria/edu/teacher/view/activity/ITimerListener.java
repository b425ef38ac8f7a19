package com.fendaria.edu.teacher.view.activity;

/**
 * 定时回调：由 TimerTask 线程调用，实现者自行切回主线程
 */
public interface ITimerListener {
    void onTime();
}
