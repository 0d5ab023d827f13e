/*
 * A second address-choose close callback that also does nothing on close.
 */
package com.garleno.garleno.register

import com.garleno.garleno.views.popup.AddressPopupWindow

internal object EmptyAddressCloseListenerTwo : AddressPopupWindow.AddressChooseCloseListener {
    override fun closeChoose() {
        //empty
    }

}
