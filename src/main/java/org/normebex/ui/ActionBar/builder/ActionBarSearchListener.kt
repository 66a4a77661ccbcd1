package org.normebex.ui.ActionBar.builder

/**
 * 处理搜索搜索事件
 */
interface ActionBarSearchListener {

    /**
     * 开始搜索，搜索条打开的事件
     */
    fun onOpen()

    /**
     * 关闭搜索
     */
    fun onClose()

    /**
     * 绑定输入处理器
     */
    fun attach(handler: ActionBarInputHandler)

}
