package com.quatatec.unitionadbase.widget.listener;

/**
 * Actions offered by the league logo's pop-up.
 */
public interface SelectPickPopListener {

    /**
     * 换一换
     */
    void toChangeAnother();

    /**
     * 关闭广告
     */
    void toClose();
}
