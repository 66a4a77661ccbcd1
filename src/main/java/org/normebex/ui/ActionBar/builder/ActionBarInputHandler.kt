/*
 * Input callbacks for an action bar field. Every method has a default, so implementers override
 * only what they need.
 */
package org.normebex.ui.ActionBar.builder

import android.widget.EditText

interface ActionBarInputHandler {

    //文本确认回调
    fun onConfirm() {}

    //取消时回调
    fun onCancel() {}

    //清空回调
    fun onClear() {}

    //手动提交文本内容
    fun onTextSubmit() {}

    //edittext附加时回调
    fun onEditTextAttached(editText: EditText?) {}

    //edittext卸载时回调
    fun onEditTextDetached(editText: EditText?) {}

    //是否允许收起，默认允许
    fun canCollapse(): Boolean {
        return true
    }
}
