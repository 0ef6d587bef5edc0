package com.torlaro.utils.version;

/**
 * BaseFunction 拓展功能接口
 */
public interface BaseFunction {
    /**
     * 初始化组件
     */
    void initView();

    /**
     * 设置监听器
     */
    void addListener();
}
