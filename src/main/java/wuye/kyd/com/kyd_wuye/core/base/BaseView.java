package wuye.kyd.com.kyd_wuye.core.base;

/**
 *
 * view有关
 *
 *
 */
public interface BaseView<T> {
}
