/*
 * Contract for presenters, exposing a single start entry point.
 */
package wuye.kyd.com.kyd_wuye.core.base;

/**
 *
 * presenter 进行有关view和数据的工作
 *
 *
 */
public interface BasePresenter {

    void start();

}
